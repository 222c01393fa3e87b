/*
 * Declares the method Dagger uses to inject a ContactFragment's dependencies.
 */
package com.ralvafen.ralvafen.ui.contact;

public interface ContactFragment_GeneratedInjector {
  void injectContactFragment(ContactFragment contactFragment);
}
