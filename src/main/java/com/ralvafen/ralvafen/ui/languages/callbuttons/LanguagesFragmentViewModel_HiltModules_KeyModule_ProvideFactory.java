/*
 * Adapts KeyModule.provide to a Dagger Factory of String. create always returns the single
 * instance from the holder class.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LanguagesFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LanguagesFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so null is never passed into the key set.
    return Preconditions.checkNotNullFromProvides(LanguagesFragmentViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LanguagesFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LanguagesFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
