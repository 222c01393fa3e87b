/*
 * Hands Dagger a CoroutineScope by taking a CoroutineDispatcher from its provider and passing it
 * to AppContainer.INSTANCE.providesCoroutineScope. The static providesCoroutineScope lets callers
 * that already hold a dispatcher skip the provider step.
 */
package com.ralvafen.ralvafen.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public final class AppContainer_ProvidesCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public AppContainer_ProvidesCoroutineScopeFactory(
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public CoroutineScope get() {
    // The dispatcher is resolved and the module method runs on every call; this class does not
    // keep or reuse a previous scope.
    return providesCoroutineScope(defaultDispatcherProvider.get());
  }

  public static AppContainer_ProvidesCoroutineScopeFactory create(
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new AppContainer_ProvidesCoroutineScopeFactory(defaultDispatcherProvider);
  }

  public static CoroutineScope providesCoroutineScope(CoroutineDispatcher defaultDispatcher) {
    return Preconditions.checkNotNullFromProvides(AppContainer.INSTANCE.providesCoroutineScope(defaultDispatcher));
  }
}
