/*
 * Registers TrainingVideoViewModel with Hilt's ViewModel map through two Dagger modules, each
 * keyed by the class's fully qualified name.
 */
package com.ralvafen.ralvafen.ui.trainingvideo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TrainingVideoViewModel_HiltModules {
  private TrainingVideoViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected view model into the map under its class name; this key must equal the
     * string KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.trainingvideo.TrainingVideoViewModel")
    public abstract ViewModel binds(TrainingVideoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Keep this identical to the StringKey above when the class is renamed or moved.
      return "com.ralvafen.ralvafen.ui.trainingvideo.TrainingVideoViewModel";
    }
  }
}
