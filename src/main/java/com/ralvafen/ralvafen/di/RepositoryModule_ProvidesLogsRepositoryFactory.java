/*
 * Creates the LogsRepository by passing the SvenApiClient and the AbsoluteUrlApiClient to the
 * repository module, rejecting a null result.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient;
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient;
import com.ralvafen.ralvafen.repository.LogsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesLogsRepositoryFactory implements Factory<LogsRepository> {
  private final Provider<SvenApiClient> svenApiClientProvider;

  private final Provider<AbsoluteUrlApiClient> absUrlClientProvider;

  public RepositoryModule_ProvidesLogsRepositoryFactory(
      Provider<SvenApiClient> svenApiClientProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider) {
    this.svenApiClientProvider = svenApiClientProvider;
    this.absUrlClientProvider = absUrlClientProvider;
  }

  @Override
  public LogsRepository get() {
    // The SvenApiClient provider is queried before the absolute-URL client provider. The factory
    // keeps no instance, so every get() returns whatever a fresh module call produces.
    return providesLogsRepository(svenApiClientProvider.get(), absUrlClientProvider.get());
  }

  /**
   * Static creator mirroring the public constructor; both only store the two providers.
   */
  public static RepositoryModule_ProvidesLogsRepositoryFactory create(
      Provider<SvenApiClient> svenApiClientProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider) {
    return new RepositoryModule_ProvidesLogsRepositoryFactory(svenApiClientProvider, absUrlClientProvider);
  }

  public static LogsRepository providesLogsRepository(SvenApiClient svenApiClient,
      AbsoluteUrlApiClient absUrlClient) {
    // Lets callers that already hold both clients build the repository without providers; a null
    // result still fails with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesLogsRepository(svenApiClient, absUrlClient));
  }
}
