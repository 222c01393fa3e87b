/*
 * Produces the AppAuthHandler by forwarding a Context, the SSO configuration, the app
 * configuration and a coroutine scope to the SSO module. The factory adds no state beyond its four
 * providers.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;
import com.ralvafen.ralvafen.features.sso.SsoConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SSoModule_ProvidesAuthHandlerFactory implements Factory<AppAuthHandler> {
  private final Provider<Context> contextProvider;

  private final Provider<SsoConfiguration> ssoConfigurationProvider;

  private final Provider<AppConf> appConfProvider;

  /**
   * The coroutine scope is resolved on each call and handed over unchanged.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  public SSoModule_ProvidesAuthHandlerFactory(Provider<Context> contextProvider,
      Provider<SsoConfiguration> ssoConfigurationProvider, Provider<AppConf> appConfProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.ssoConfigurationProvider = ssoConfigurationProvider;
    this.appConfProvider = appConfProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public AppAuthHandler get() {
    // Providers are read left to right on each call, so the SSO configuration is requested before
    // the app configuration; no handler is cached here.
    return providesAuthHandler(contextProvider.get(), ssoConfigurationProvider.get(), appConfProvider.get(), coroutineScopeProvider.get());
  }

  public static SSoModule_ProvidesAuthHandlerFactory create(Provider<Context> contextProvider,
      Provider<SsoConfiguration> ssoConfigurationProvider, Provider<AppConf> appConfProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new SSoModule_ProvidesAuthHandlerFactory(contextProvider, ssoConfigurationProvider, appConfProvider, coroutineScopeProvider);
  }

  public static AppAuthHandler providesAuthHandler(Context context,
      SsoConfiguration ssoConfiguration, AppConf appConf, CoroutineScope coroutineScope) {
    // checkNotNullFromProvides guarantees a non-null handler or throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(SSoModule.INSTANCE.providesAuthHandler(context, ssoConfiguration, appConf, coroutineScope));
  }
}
