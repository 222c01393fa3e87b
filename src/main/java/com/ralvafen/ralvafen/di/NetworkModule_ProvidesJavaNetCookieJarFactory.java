/*
 * Produces an OkHttp CookieJar for Dagger from an AppConf and a java.net CookieHandler via
 * NetworkModule.INSTANCE.providesJavaNetCookieJar. Both values are resolved from providers on
 * every get() call, configuration first and then the handler.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieHandler;

import javax.inject.Provider;

import okhttp3.CookieJar;

public final class NetworkModule_ProvidesJavaNetCookieJarFactory implements Factory<CookieJar> {
  private final Provider<AppConf> appConfProvider;

  private final Provider<CookieHandler> cookieHandlerProvider;

  public NetworkModule_ProvidesJavaNetCookieJarFactory(Provider<AppConf> appConfProvider,
      Provider<CookieHandler> cookieHandlerProvider) {
    this.appConfProvider = appConfProvider;
    this.cookieHandlerProvider = cookieHandlerProvider;
  }

  @Override
  public CookieJar get() {
    return providesJavaNetCookieJar(appConfProvider.get(), cookieHandlerProvider.get());
  }

  public static NetworkModule_ProvidesJavaNetCookieJarFactory create(
      Provider<AppConf> appConfProvider, Provider<CookieHandler> cookieHandlerProvider) {
    return new NetworkModule_ProvidesJavaNetCookieJarFactory(appConfProvider, cookieHandlerProvider);
  }

  public static CookieJar providesJavaNetCookieJar(AppConf appConf, CookieHandler cookieHandler) {
    // A null jar from the module is turned into an exception here, before any caller receives it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesJavaNetCookieJar(appConf, cookieHandler));
  }
}
