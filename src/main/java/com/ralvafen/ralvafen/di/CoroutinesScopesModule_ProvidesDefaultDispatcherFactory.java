/*
 * Serves the default CoroutineDispatcher from CoroutinesScopesModule.INSTANCE to Dagger. It needs
 * no inputs, so a single shared factory object is used.
 */
package com.ralvafen.ralvafen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesScopesModule_ProvidesDefaultDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesDefaultDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesDefaultDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesDefaultDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesDefaultDispatcher());
  }

  /**
   * The JVM initializes this holder class on first use of create(), so the single factory is built
   * lazily and without explicit locking.
   */
  private static final class InstanceHolder {
    private static final CoroutinesScopesModule_ProvidesDefaultDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesDefaultDispatcherFactory();
  }
}
