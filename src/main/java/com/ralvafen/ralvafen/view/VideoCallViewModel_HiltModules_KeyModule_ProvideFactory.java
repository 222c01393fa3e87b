/*
 * Hands Dagger the String that VideoCallViewModel_HiltModules.KeyModule.provide() returns, and
 * throws if that call returns null. Every create() call returns the same factory instance.
 */
package com.ralvafen.ralvafen.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VideoCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VideoCallViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM builds INSTANCE only when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final VideoCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
