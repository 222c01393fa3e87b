/*
 * Registers LanguagesFragmentViewModel with Hilt's view model map through two modules. BindsModule
 * binds the class into the map under its qualified name, and KeyModule puts the same name into the
 * key set.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LanguagesFragmentViewModel_HiltModules {
  private LanguagesFragmentViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * This key and the string in KeyModule.provide must stay identical, and both change if the
     * class is renamed or moved.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragmentViewModel")
    public abstract ViewModel binds(LanguagesFragmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragmentViewModel";
    }
  }
}
