/*
 * Builds a TimberFileLogger for Dagger. get() resolves a Context and a CryptoManager from their
 * providers, in that order, and passes them to AppContainer.INSTANCE.providesTimberFileLogger. The
 * static create method only wraps the two providers, and nothing is resolved until get() runs.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.logging.CryptoManager;
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContainer_ProvidesTimberFileLoggerFactory implements Factory<TimberFileLogger> {
  private final Provider<Context> contextProvider;

  private final Provider<CryptoManager> cryptoManagerProvider;

  public AppContainer_ProvidesTimberFileLoggerFactory(Provider<Context> contextProvider,
      Provider<CryptoManager> cryptoManagerProvider) {
    this.contextProvider = contextProvider;
    this.cryptoManagerProvider = cryptoManagerProvider;
  }

  @Override
  public TimberFileLogger get() {
    return providesTimberFileLogger(contextProvider.get(), cryptoManagerProvider.get());
  }

  public static AppContainer_ProvidesTimberFileLoggerFactory create(
      Provider<Context> contextProvider, Provider<CryptoManager> cryptoManagerProvider) {
    return new AppContainer_ProvidesTimberFileLoggerFactory(contextProvider, cryptoManagerProvider);
  }

  public static TimberFileLogger providesTimberFileLogger(Context context,
      CryptoManager cryptoManager) {
    // A null result from the module is rejected here with an exception, so a missing logger fails
    // at injection time instead of at its first log call.
    return Preconditions.checkNotNullFromProvides(AppContainer.INSTANCE.providesTimberFileLogger(context, cryptoManager));
  }
}
