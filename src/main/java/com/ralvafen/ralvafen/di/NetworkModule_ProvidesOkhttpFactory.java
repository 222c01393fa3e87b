/*
 * Builds the OkHttpClient from five injected dependencies. get() pulls one value from each stored
 * provider and hands them to the network module's method, whose result must not be null.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesOkhttpFactory implements Factory<OkHttpClient> {
  /**
   * The providers are only stored here and read on each get() call, so the factory can be built
   * before any of its inputs exist.
   */
  private final Provider<AppConf> appConfProvider;

  private final Provider<CookieJar> cookieJarProvider;

  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<AppAuthHandler> appAuthHandlerProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public NetworkModule_ProvidesOkhttpFactory(Provider<AppConf> appConfProvider,
      Provider<CookieJar> cookieJarProvider, Provider<ConnectivityProvider> connectivityProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.appConfProvider = appConfProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.connectivityProvider = connectivityProvider;
    this.appAuthHandlerProvider = appAuthHandlerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the app configuration is fetched first and the
    // coroutine scope last. Nothing is cached, so each call asks the module for a client again.
    return providesOkhttp(appConfProvider.get(), cookieJarProvider.get(), connectivityProvider.get(), appAuthHandlerProvider.get(), coroutineScopeProvider.get());
  }

  /**
   * Static creator equivalent to the public constructor; it keeps the same parameter order.
   */
  public static NetworkModule_ProvidesOkhttpFactory create(Provider<AppConf> appConfProvider,
      Provider<CookieJar> cookieJarProvider, Provider<ConnectivityProvider> connectivityProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new NetworkModule_ProvidesOkhttpFactory(appConfProvider, cookieJarProvider, connectivityProvider, appAuthHandlerProvider, coroutineScopeProvider);
  }

  public static OkHttpClient providesOkhttp(AppConf appConf, CookieJar cookieJar,
      ConnectivityProvider connectivityProvider, AppAuthHandler appAuthHandler,
      CoroutineScope coroutineScope) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
    // caller never receives a null client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesOkhttp(appConf, cookieJar, connectivityProvider, appAuthHandler, coroutineScope));
  }
}
