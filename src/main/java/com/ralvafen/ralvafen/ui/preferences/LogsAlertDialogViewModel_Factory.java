/*
 * Builds LogsAlertDialogViewModel objects for Dagger. Each get call asks the stored provider for a
 * TimberFileLogger and passes it to newInstance. newInstance is the only place in this class that
 * calls the view model's constructor.
 */
package com.ralvafen.ralvafen.ui.preferences;

import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogsAlertDialogViewModel_Factory implements Factory<LogsAlertDialogViewModel> {
  private final Provider<TimberFileLogger> timberFileLoggerProvider;

  public LogsAlertDialogViewModel_Factory(Provider<TimberFileLogger> timberFileLoggerProvider) {
    this.timberFileLoggerProvider = timberFileLoggerProvider;
  }

  @Override
  public LogsAlertDialogViewModel get() {
    return newInstance(timberFileLoggerProvider.get());
  }

  /**
   * Only wraps the provider and does not call it, so no logger is fetched until get runs.
   */
  public static LogsAlertDialogViewModel_Factory create(
      Provider<TimberFileLogger> timberFileLoggerProvider) {
    return new LogsAlertDialogViewModel_Factory(timberFileLoggerProvider);
  }

  public static LogsAlertDialogViewModel newInstance(TimberFileLogger timberFileLogger) {
    return new LogsAlertDialogViewModel(timberFileLogger);
  }
}
