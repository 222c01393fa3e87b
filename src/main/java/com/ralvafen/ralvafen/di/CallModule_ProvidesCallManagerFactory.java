/*
 * Produces the CallManager for Dagger by gathering nine dependencies and handing them to
 * CallModule.INSTANCE.providesCallManager. These cover cookie handling, connectivity, the call
 * service, context, configuration, JSON, auth handling, a coroutine dispatcher and a scheduler
 * source. The constructor and create only store the providers, while get() resolves all nine on
 * each call and then delegates. No CallManager is kept in this class between calls.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.CallManager;
import com.ralvafen.stele.androidlibrary.data.SvenCallService;
import com.ralvafen.stele.androidlibrary.utils.SchedulerProvider;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieHandler;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CallModule_ProvidesCallManagerFactory implements Factory<CallManager> {
  /**
   * Each field holds a provider, not a value, so building this factory builds no dependency; they
   * are created only when get() asks for them.
   */
  private final Provider<CookieHandler> cookieHandlerProvider;

  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<SvenCallService> svenCallServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<AppAuthHandler> appAuthHandlerProvider;

  /**
   * Only one dispatcher is taken here. Which one it is (main, IO, default) is decided by the
   * binding that supplies this provider, not by this class.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public CallModule_ProvidesCallManagerFactory(Provider<CookieHandler> cookieHandlerProvider,
      Provider<ConnectivityProvider> connectivityProvider,
      Provider<SvenCallService> svenCallServiceProvider, Provider<Context> contextProvider,
      Provider<AppConf> appConfProvider, Provider<Moshi> moshiProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.cookieHandlerProvider = cookieHandlerProvider;
    this.connectivityProvider = connectivityProvider;
    this.svenCallServiceProvider = svenCallServiceProvider;
    this.contextProvider = contextProvider;
    this.appConfProvider = appConfProvider;
    this.moshiProvider = moshiProvider;
    this.appAuthHandlerProvider = appAuthHandlerProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public CallManager get() {
    // Providers are resolved left to right in parameter order, so the cookie handler is obtained
    // first and the scheduler provider last. If any get() throws, the later ones are not called
    // and the module method never runs.
    return providesCallManager(cookieHandlerProvider.get(), connectivityProvider.get(), svenCallServiceProvider.get(), contextProvider.get(), appConfProvider.get(), moshiProvider.get(), appAuthHandlerProvider.get(), dispatcherProvider.get(), schedulerProvider.get());
  }

  public static CallModule_ProvidesCallManagerFactory create(
      Provider<CookieHandler> cookieHandlerProvider,
      Provider<ConnectivityProvider> connectivityProvider,
      Provider<SvenCallService> svenCallServiceProvider, Provider<Context> contextProvider,
      Provider<AppConf> appConfProvider, Provider<Moshi> moshiProvider,
      Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    return new CallModule_ProvidesCallManagerFactory(cookieHandlerProvider, connectivityProvider, svenCallServiceProvider, contextProvider, appConfProvider, moshiProvider, appAuthHandlerProvider, dispatcherProvider, schedulerProvider);
  }

  /**
   * Lets code that already has the nine values obtain a CallManager without providers, through the
   * same null check that get() uses.
   */
  public static CallManager providesCallManager(CookieHandler cookieHandler,
      ConnectivityProvider connectivityProvider, SvenCallService svenCallService, Context context,
      AppConf appConf, Moshi moshi, AppAuthHandler appAuthHandler,
      CoroutineDispatcher dispatcher, SchedulerProvider schedulerProvider) {
    return Preconditions.checkNotNullFromProvides(CallModule.INSTANCE.providesCallManager(cookieHandler, connectivityProvider, svenCallService, context, appConf, moshi, appAuthHandler, dispatcher, schedulerProvider));
  }
}
