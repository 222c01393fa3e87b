/*
 * Registers TrainingDocumentsViewModel under its fully qualified class name in two halves.
 * BindsModule puts the instance into the ViewModel map marked by HiltViewModelMap. KeyModule adds
 * the same name to the string set marked by HiltViewModelMap.KeySet.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * A Hilt module for static injection of the ViewModel bindings set.
 */
public final class TrainingDocumentsViewModel_HiltModules {
  private TrainingDocumentsViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsViewModel")
    public abstract ViewModel binds(TrainingDocumentsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // The set entry corresponds to the map entry only while this literal matches the StringKey
      // on binds exactly.
      return "com.ralvafen.ralvafen.ui.trainingdocuments.list.TrainingDocumentsViewModel";
    }
  }
}
