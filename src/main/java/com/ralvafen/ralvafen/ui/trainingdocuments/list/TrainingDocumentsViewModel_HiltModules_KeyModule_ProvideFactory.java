/*
 * Offers the TrainingDocumentsViewModel key string as a Factory. get and the static provide both
 * return KeyModule.provide after checkNotNullFromProvides. create hands back one shared instance.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrainingDocumentsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrainingDocumentsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrainingDocumentsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: INSTANCE is created once, on the first call to create, through JVM class
   * initialisation.
   */
  private static final class InstanceHolder {
    private static final TrainingDocumentsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainingDocumentsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
