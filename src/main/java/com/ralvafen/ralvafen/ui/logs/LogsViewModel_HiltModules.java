/*
 * Registers LogsViewModel with Hilt's view-model lookup. BindsModule maps the fully qualified
 * class name to the view model, and KeyModule adds that same name to the key set. Both strings
 * have to match the class name exactly.
 */
package com.ralvafen.ralvafen.ui.logs;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LogsViewModel_HiltModules {
  /**
   * Private, because the class only groups the two nested modules.
   */
  private LogsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.logs.LogsViewModel")
    public abstract ViewModel binds(LogsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey on binds so the key set and map agree.
      return "com.ralvafen.ralvafen.ui.logs.LogsViewModel";
    }
  }
}
