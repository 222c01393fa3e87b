/*
 * Creates a PersistentCookieStore for Dagger from a Context and a CoroutineScope via
 * NetworkModule.INSTANCE.providesCookieStore. Within this package, the CookieHandler factory takes
 * a PersistentCookieStore, and the CookieJar factory takes a CookieHandler. A change to this
 * store's type therefore affects both.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.network.cookies.PersistentCookieStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class NetworkModule_ProvidesCookieStoreFactory implements Factory<PersistentCookieStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public NetworkModule_ProvidesCookieStoreFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public PersistentCookieStore get() {
    // The scope is resolved together with the Context on every call. The store is handed a scope
    // rather than creating one here.
    return providesCookieStore(contextProvider.get(), coroutineScopeProvider.get());
  }

  public static NetworkModule_ProvidesCookieStoreFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new NetworkModule_ProvidesCookieStoreFactory(contextProvider, coroutineScopeProvider);
  }

  public static PersistentCookieStore providesCookieStore(Context context,
      CoroutineScope coroutineScope) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesCookieStore(context, coroutineScope));
  }
}
