/*
 * Registers SettingsViewModel by its fully qualified class name in two places. BindsModule binds
 * the instance into the ViewModel map marked by HiltViewModelMap. KeyModule contributes the
 * matching name string to the set marked by HiltViewModelMap.KeySet.
 */
package com.ralvafen.ralvafen.ui.preferences;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * A Hilt module for static injection of the ViewModel bindings set.
 */
public final class SettingsViewModel_HiltModules {
  private SettingsViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.preferences.SettingsViewModel")
    public abstract ViewModel binds(SettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Has to equal the StringKey literal on binds character for character, or the key set and
      // the map stop matching.
      return "com.ralvafen.ralvafen.ui.preferences.SettingsViewModel";
    }
  }
}
