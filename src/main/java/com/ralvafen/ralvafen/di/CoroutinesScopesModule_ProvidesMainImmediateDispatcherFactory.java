/*
 * Serves the main-immediate CoroutineDispatcher from CoroutinesScopesModule.INSTANCE to Dagger.
 * Its shape matches the default, IO and main dispatcher factories and differs only in the module
 * method it calls.
 */
package com.ralvafen.ralvafen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainImmediateDispatcher();
  }

  public static CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesMainImmediateDispatcher() {
    return Preconditions.checkNotNullFromProvides(CoroutinesScopesModule.INSTANCE.providesMainImmediateDispatcher());
  }

  private static final class InstanceHolder {
    /**
     * Created once, on first access to the holder, and returned by every create() call.
     */
    private static final CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory INSTANCE = new CoroutinesScopesModule_ProvidesMainImmediateDispatcherFactory();
  }
}
