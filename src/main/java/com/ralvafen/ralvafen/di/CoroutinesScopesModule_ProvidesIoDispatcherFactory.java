/*
 * Serves the IO CoroutineDispatcher from CoroutinesScopesModule.INSTANCE to Dagger. With no
 * inputs, one factory object is shared by every caller of create().
 */
package com.ralvafen.ralvafen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesScopesModule_ProvidesIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesIoDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call asks the module again and fails with an exception if it returns null.
   */
  public static CoroutineDispatcher providesIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesIoDispatcher());
  }

  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesIoDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesIoDispatcherFactory();
  }
}
