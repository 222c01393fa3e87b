/*
 * Serves the main CoroutineDispatcher from CoroutinesScopesModule.INSTANCE to Dagger through a
 * factory that takes no providers.
 */
package com.ralvafen.ralvafen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesScopesModule_ProvidesMainDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainDispatcher();
  }

  /**
   * Returns the same factory every time. Sharing it is harmless because the factory has no fields
   * and get() holds no state.
   */
  public static CoroutinesScopesModule_ProvidesMainDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesMainDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesMainDispatcher());
  }

  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesMainDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesMainDispatcherFactory();
  }
}
