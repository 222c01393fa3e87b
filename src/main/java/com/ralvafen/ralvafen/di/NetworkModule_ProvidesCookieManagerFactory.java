/*
 * Wraps a PersistentCookieStore into a java.net CookieHandler via
 * NetworkModule.INSTANCE.providesCookieManager. The store comes from its provider on each get()
 * call, so the handler is backed by whatever store that binding supplies.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.network.cookies.PersistentCookieStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieHandler;

import javax.inject.Provider;

public final class NetworkModule_ProvidesCookieManagerFactory implements Factory<CookieHandler> {
  private final Provider<PersistentCookieStore> persistentCookieStoreProvider;

  public NetworkModule_ProvidesCookieManagerFactory(
      Provider<PersistentCookieStore> persistentCookieStoreProvider) {
    this.persistentCookieStoreProvider = persistentCookieStoreProvider;
  }

  @Override
  public CookieHandler get() {
    return providesCookieManager(persistentCookieStoreProvider.get());
  }

  public static NetworkModule_ProvidesCookieManagerFactory create(
      Provider<PersistentCookieStore> persistentCookieStoreProvider) {
    return new NetworkModule_ProvidesCookieManagerFactory(persistentCookieStoreProvider);
  }

  public static CookieHandler providesCookieManager(PersistentCookieStore persistentCookieStore) {
    // An exception replaces a null handler from the module before it can reach a consumer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesCookieManager(persistentCookieStore));
  }
}
