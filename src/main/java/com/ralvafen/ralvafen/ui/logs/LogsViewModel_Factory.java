/*
 * Builds LogsViewModel instances for Dagger from three Providers: a LogsRepository, an AppConf and
 * a TimberFileLogger. Each get() resolves all three and passes them to newInstance, which calls
 * the constructor. create wraps providers into a factory, and newInstance accepts values that are
 * already resolved. No instance is cached, so each get() returns a new view model.
 */
package com.ralvafen.ralvafen.ui.logs;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger;
import com.ralvafen.ralvafen.repository.LogsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogsViewModel_Factory implements Factory<LogsViewModel> {
  private final Provider<LogsRepository> logsRepositoryProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<TimberFileLogger> timberFileLoggerProvider;

  public LogsViewModel_Factory(Provider<LogsRepository> logsRepositoryProvider,
      Provider<AppConf> appConfProvider, Provider<TimberFileLogger> timberFileLoggerProvider) {
    this.logsRepositoryProvider = logsRepositoryProvider;
    this.appConfProvider = appConfProvider;
    this.timberFileLoggerProvider = timberFileLoggerProvider;
  }

  @Override
  public LogsViewModel get() {
    // Resolves the providers on every call, in the order newInstance expects: repository,
    // configuration, logger.
    return newInstance(logsRepositoryProvider.get(), appConfProvider.get(), timberFileLoggerProvider.get());
  }

  public static LogsViewModel_Factory create(Provider<LogsRepository> logsRepositoryProvider,
      Provider<AppConf> appConfProvider, Provider<TimberFileLogger> timberFileLoggerProvider) {
    return new LogsViewModel_Factory(logsRepositoryProvider, appConfProvider, timberFileLoggerProvider);
  }

  public static LogsViewModel newInstance(LogsRepository logsRepository, AppConf appConf,
      TimberFileLogger timberFileLogger) {
    // Passes the three values straight to the constructor, without null checks.
    return new LogsViewModel(logsRepository, appConf, timberFileLogger);
  }
}
