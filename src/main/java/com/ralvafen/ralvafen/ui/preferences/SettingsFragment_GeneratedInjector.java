/*
 * Declares one method taking a SettingsFragment whose members are to be injected.
 */
package com.ralvafen.ralvafen.ui.preferences;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
