/*
 * Registers TrainingDocumentItemViewModel under its fully qualified class name. BindsModule places
 * the instance in the ViewModel map marked by HiltViewModelMap. KeyModule adds the identical name
 * string to the set marked by HiltViewModelMap.KeySet, so the two entries correspond.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * A Hilt module for static injection of the ViewModel bindings set.
 */
public final class TrainingDocumentItemViewModel_HiltModules {
  private TrainingDocumentItemViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.trainingdocuments.item.TrainingDocumentItemViewModel")
    public abstract ViewModel binds(TrainingDocumentItemViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey literal on binds above for the set entry to match the
      // map entry.
      return "com.ralvafen.ralvafen.ui.trainingdocuments.item.TrainingDocumentItemViewModel";
    }
  }
}
