/*
 * Serves the TrainingDocumentItemViewModel key string through the Factory interface. get delegates
 * to the static provide, which calls KeyModule.provide and passes the result through
 * checkNotNullFromProvides. create always returns the same instance.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrainingDocumentItemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrainingDocumentItemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrainingDocumentItemViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this nested class only when create first reads INSTANCE, so the single
   * instance is created lazily.
   */
  private static final class InstanceHolder {
    private static final TrainingDocumentItemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainingDocumentItemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
