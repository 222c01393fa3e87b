/*
 * Produces the SvenApiClient by combining the app configuration, the OkHttpClient and the Moshi
 * converter through the network module. The factory holds only the three providers.
 */
package com.ralvafen.ralvafen.di;

import com.squareup.moshi.Moshi;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.rest.SvenApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesSvenApiClientFactory implements Factory<SvenApiClient> {
  private final Provider<AppConf> appConfProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Moshi> moshiProvider;

  public NetworkModule_ProvidesSvenApiClientFactory(Provider<AppConf> appConfProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Moshi> moshiProvider) {
    this.appConfProvider = appConfProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public SvenApiClient get() {
    // Each call fetches all three inputs in declaration order and builds through the module again;
    // no result is kept in this factory.
    return providesSvenApiClient(appConfProvider.get(), okHttpClientProvider.get(), moshiProvider.get());
  }

  public static NetworkModule_ProvidesSvenApiClientFactory create(
      Provider<AppConf> appConfProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Moshi> moshiProvider) {
    return new NetworkModule_ProvidesSvenApiClientFactory(appConfProvider, okHttpClientProvider, moshiProvider);
  }

  public static SvenApiClient providesSvenApiClient(AppConf appConf, OkHttpClient okHttpClient,
      Moshi moshi) {
    // Static form for callers that already hold the three values; a null from the module becomes a
    // NullPointerException rather than a null client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesSvenApiClient(appConf, okHttpClient, moshi));
  }
}
