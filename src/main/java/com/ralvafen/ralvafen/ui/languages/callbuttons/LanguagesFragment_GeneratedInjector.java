/*
 * Declares the method Dagger uses to inject a LanguagesFragment's fields.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons;

public interface LanguagesFragment_GeneratedInjector {
  void injectLanguagesFragment(LanguagesFragment languagesFragment);
}
