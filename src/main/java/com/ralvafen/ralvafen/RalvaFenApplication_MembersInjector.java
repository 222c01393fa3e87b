/*
 * Fills the application's timberFileLogger and appConf fields, taking one value from each provider
 * on every injectMembers call.
 */
package com.ralvafen.ralvafen;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Generated. Writes two fields of RalvaFenApplication, which therefore must stay non-private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RalvaFenApplication_MembersInjector implements MembersInjector<RalvaFenApplication> {
  private final Provider<TimberFileLogger> timberFileLoggerProvider;

  private final Provider<AppConf> appConfProvider;

  public RalvaFenApplication_MembersInjector(
      Provider<TimberFileLogger> timberFileLoggerProvider, Provider<AppConf> appConfProvider) {
    this.timberFileLoggerProvider = timberFileLoggerProvider;
    this.appConfProvider = appConfProvider;
  }

  // Static factory doing the same as the constructor; the providers are stored, not queried, until
  // injection.
  public static MembersInjector<RalvaFenApplication> create(
      Provider<TimberFileLogger> timberFileLoggerProvider, Provider<AppConf> appConfProvider) {
    return new RalvaFenApplication_MembersInjector(timberFileLoggerProvider, appConfProvider);
  }

  @Override
  public void injectMembers(RalvaFenApplication instance) {
    // The logger is set before the configuration, and each get call can return a new object unless
    // the provider is scoped.
    injectTimberFileLogger(instance, timberFileLoggerProvider.get());
    injectAppConf(instance, appConfProvider.get());
  }

  public static void injectTimberFileLogger(RalvaFenApplication instance,
      TimberFileLogger timberFileLogger) {
    // Writes the field directly with no null check, so the field must stay visible from this
    // package.
    instance.timberFileLogger = timberFileLogger;
  }

  public static void injectAppConf(RalvaFenApplication instance, AppConf appConf) {
    instance.appConf = appConf;
  }
}
