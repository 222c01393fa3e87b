package com.ralvafen.ralvafen.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VideoCallViewModel_HiltModules {
  private VideoCallViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts VideoCallViewModel into the map HiltViewModelFactory reads, keyed by its fully
     * qualified class name. This key must equal the string returned by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.view.VideoCallViewModel")
    public abstract ViewModel binds(VideoCallViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to the key set HiltViewModelFactory checks. Keep both strings
     * identical when the class is renamed or moved.
     */
    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ralvafen.ralvafen.view.VideoCallViewModel";
    }
  }
}
