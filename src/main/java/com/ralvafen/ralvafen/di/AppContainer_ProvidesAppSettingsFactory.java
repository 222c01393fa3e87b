/*
 * Hands Dagger an AppConf built from a Context and a Moshi. get() pulls both from their providers
 * and passes them to AppContainer.INSTANCE.providesAppSettings. No result is cached here, so each
 * get() call resolves both providers and runs the module method again.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContainer_ProvidesAppSettingsFactory implements Factory<AppConf> {
  private final Provider<Context> contextProvider;

  private final Provider<Moshi> moshiProvider;

  public AppContainer_ProvidesAppSettingsFactory(Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public AppConf get() {
    return providesAppSettings(contextProvider.get(), moshiProvider.get());
  }

  public static AppContainer_ProvidesAppSettingsFactory create(Provider<Context> contextProvider,
      Provider<Moshi> moshiProvider) {
    return new AppContainer_ProvidesAppSettingsFactory(contextProvider, moshiProvider);
  }

  public static AppConf providesAppSettings(Context context, Moshi moshi) {
    // A null from the module method becomes an exception at this point rather than reaching a
    // consumer of AppConf.
    return Preconditions.checkNotNullFromProvides(AppContainer.INSTANCE.providesAppSettings(context, moshi));
  }
}
