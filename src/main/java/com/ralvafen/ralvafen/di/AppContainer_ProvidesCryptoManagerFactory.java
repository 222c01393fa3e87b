/*
 * Builds a CryptoManager for Dagger from a Context and an AppConf. get() pulls both from providers
 * and delegates to AppContainer.INSTANCE.providesCryptoManager. Because AppConf comes through a
 * provider, each request for a CryptoManager also runs whatever the AppConf provider does to
 * produce its value.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.logging.CryptoManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContainer_ProvidesCryptoManagerFactory implements Factory<CryptoManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConf> appConfProvider;

  public AppContainer_ProvidesCryptoManagerFactory(Provider<Context> contextProvider,
      Provider<AppConf> appConfProvider) {
    this.contextProvider = contextProvider;
    this.appConfProvider = appConfProvider;
  }

  @Override
  public CryptoManager get() {
    return providesCryptoManager(contextProvider.get(), appConfProvider.get());
  }

  public static AppContainer_ProvidesCryptoManagerFactory create(Provider<Context> contextProvider,
      Provider<AppConf> appConfProvider) {
    return new AppContainer_ProvidesCryptoManagerFactory(contextProvider, appConfProvider);
  }

  public static CryptoManager providesCryptoManager(Context context, AppConf appConf) {
    // Throws instead of returning if the module method hands back null, so callers of get() never
    // see a null CryptoManager.
    return Preconditions.checkNotNullFromProvides(AppContainer.INSTANCE.providesCryptoManager(context, appConf));
  }
}
