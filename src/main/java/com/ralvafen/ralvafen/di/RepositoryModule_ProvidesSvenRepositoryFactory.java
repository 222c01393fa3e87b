/*
 * Assembles the main Repository from four inputs: the SvenApiClient, the app configuration, the
 * absolute-URL client and the persistent cookie store. get() resolves each provider and forwards
 * the values, in that order, to the repository module, which must not return null.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.network.cookies.PersistentCookieStore;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient;
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesSvenRepositoryFactory implements Factory<Repository> {
  private final Provider<SvenApiClient> svenApiClientProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<AbsoluteUrlApiClient> absUrlClientProvider;

  /**
   * The cookie store is passed straight through; this factory neither reads nor changes it.
   */
  private final Provider<PersistentCookieStore> cookieStoreProvider;

  public RepositoryModule_ProvidesSvenRepositoryFactory(
      Provider<SvenApiClient> svenApiClientProvider, Provider<AppConf> appConfProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider,
      Provider<PersistentCookieStore> cookieStoreProvider) {
    this.svenApiClientProvider = svenApiClientProvider;
    this.appConfProvider = appConfProvider;
    this.absUrlClientProvider = absUrlClientProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public Repository get() {
    // Providers are resolved left to right, so an exception from an earlier provider stops the
    // later ones from being asked; nothing is cached between calls.
    return providesSvenRepository(svenApiClientProvider.get(), appConfProvider.get(), absUrlClientProvider.get(), cookieStoreProvider.get());
  }

  public static RepositoryModule_ProvidesSvenRepositoryFactory create(
      Provider<SvenApiClient> svenApiClientProvider, Provider<AppConf> appConfProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider,
      Provider<PersistentCookieStore> cookieStoreProvider) {
    return new RepositoryModule_ProvidesSvenRepositoryFactory(svenApiClientProvider, appConfProvider, absUrlClientProvider, cookieStoreProvider);
  }

  public static Repository providesSvenRepository(SvenApiClient svenApiClient, AppConf appConf,
      AbsoluteUrlApiClient absUrlClient, PersistentCookieStore cookieStore) {
    // The constructor and create() take providers, while this static method takes ready values in
    // the same order; checkNotNullFromProvides throws on a null repository.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesSvenRepository(svenApiClient, appConf, absUrlClient, cookieStore));
  }
}
