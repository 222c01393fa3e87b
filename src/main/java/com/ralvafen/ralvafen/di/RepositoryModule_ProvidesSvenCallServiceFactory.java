/*
 * Turns the injected SvenApiClient into a SvenCallService through the repository module; it stores
 * no state besides its one provider.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.stele.androidlibrary.data.SvenCallService;
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesSvenCallServiceFactory implements Factory<SvenCallService> {
  private final Provider<SvenApiClient> svenApiClientProvider;

  public RepositoryModule_ProvidesSvenCallServiceFactory(
      Provider<SvenApiClient> svenApiClientProvider) {
    this.svenApiClientProvider = svenApiClientProvider;
  }

  @Override
  public SvenCallService get() {
    // The client is fetched when the service is requested, not when the factory is built.
    return providesSvenCallService(svenApiClientProvider.get());
  }

  public static RepositoryModule_ProvidesSvenCallServiceFactory create(
      Provider<SvenApiClient> svenApiClientProvider) {
    return new RepositoryModule_ProvidesSvenCallServiceFactory(svenApiClientProvider);
  }

  public static SvenCallService providesSvenCallService(SvenApiClient svenApiClient) {
    // A null from the module method triggers a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesSvenCallService(svenApiClient));
  }
}
