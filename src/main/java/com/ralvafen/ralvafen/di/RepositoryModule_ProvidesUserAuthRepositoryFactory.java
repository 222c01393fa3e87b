/*
 * Builds the UserAuthRepository from the SvenApiClient, the app configuration, the AppAuthHandler
 * and the persistent cookie store. get() resolves the four providers in that order and hands the
 * values to the repository module; a null result is rejected.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.network.cookies.PersistentCookieStore;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;
import com.ralvafen.ralvafen.repository.UserAuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesUserAuthRepositoryFactory implements Factory<UserAuthRepository> {
  private final Provider<SvenApiClient> svenApiClientProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<AppAuthHandler> appAuthHandlerProvider;

  private final Provider<PersistentCookieStore> cookieStoreProvider;

  public RepositoryModule_ProvidesUserAuthRepositoryFactory(
      Provider<SvenApiClient> svenApiClientProvider, Provider<AppConf> appConfProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<PersistentCookieStore> cookieStoreProvider) {
    this.svenApiClientProvider = svenApiClientProvider;
    this.appConfProvider = appConfProvider;
    this.appAuthHandlerProvider = appAuthHandlerProvider;
    this.cookieStoreProvider = cookieStoreProvider;
  }

  @Override
  public UserAuthRepository get() {
    // Every provider is asked on every call, so requesting this repository also resolves the auth
    // handler and cookie store at that moment; no result is stored between calls.
    return providesUserAuthRepository(svenApiClientProvider.get(), appConfProvider.get(), appAuthHandlerProvider.get(), cookieStoreProvider.get());
  }

  public static RepositoryModule_ProvidesUserAuthRepositoryFactory create(
      Provider<SvenApiClient> svenApiClientProvider, Provider<AppConf> appConfProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<PersistentCookieStore> cookieStoreProvider) {
    // Same wiring as the constructor; the argument order must match the provider types in the
    // signature.
    return new RepositoryModule_ProvidesUserAuthRepositoryFactory(svenApiClientProvider, appConfProvider, appAuthHandlerProvider, cookieStoreProvider);
  }

  public static UserAuthRepository providesUserAuthRepository(SvenApiClient svenApiClient,
      AppConf appConf, AppAuthHandler appAuthHandler, PersistentCookieStore cookieStore) {
    // Static variant for callers holding concrete values; it throws a NullPointerException if the
    // module yields null.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesUserAuthRepository(svenApiClient, appConf, appAuthHandler, cookieStore));
  }
}
