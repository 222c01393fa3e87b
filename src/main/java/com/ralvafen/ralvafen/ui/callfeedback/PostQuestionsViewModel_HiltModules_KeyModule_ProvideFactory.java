/*
 * Supplies the PostQuestionsViewModel key string as a Factory. create always returns one shared
 * instance held by a nested class, and get and provide both return KeyModule.provide after a null
 * check.
 */
package com.ralvafen.ralvafen.ui.callfeedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PostQuestionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PostQuestionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PostQuestionsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded only when create first runs, so the single factory is built lazily
   * and once, under the JVM's class-initialization locking.
   */
  private static final class InstanceHolder {
    private static final PostQuestionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PostQuestionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
