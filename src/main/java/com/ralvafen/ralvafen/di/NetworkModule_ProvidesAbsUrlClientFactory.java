/*
 * Builds an AbsoluteUrlApiClient for Dagger from an OkHttpClient and a Moshi via
 * NetworkModule.INSTANCE.providesAbsUrlClient. Both inputs come through providers, so they are
 * fetched again on each get() call. They are shared only if their own bindings return the same
 * object.
 */
package com.ralvafen.ralvafen.di;

import com.squareup.moshi.Moshi;
import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesAbsUrlClientFactory implements Factory<AbsoluteUrlApiClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvidesAbsUrlClientFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public AbsoluteUrlApiClient get() {
    return providesAbsUrlClient(okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvidesAbsUrlClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvidesAbsUrlClientFactory(okHttpClientProvider, moshiProvider);
  }

  public static AbsoluteUrlApiClient providesAbsUrlClient(OkHttpClient okHttpClient, Moshi moshi) {
    // Throws if the module returns null, so no caller receives a null API client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesAbsUrlClient(okHttpClient, moshi));
  }
}
