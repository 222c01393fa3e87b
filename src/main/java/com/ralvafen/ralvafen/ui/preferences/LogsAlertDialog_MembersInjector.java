/*
 * Fills LogsAlertDialog's appConf field. injectMembers asks the stored provider for an AppConf on
 * each call and hands it to the static injectAppConf, which writes it straight into the instance.
 */
package com.ralvafen.ralvafen.ui.preferences;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogsAlertDialog_MembersInjector implements MembersInjector<LogsAlertDialog> {
  private final Provider<AppConf> appConfProvider;

  public LogsAlertDialog_MembersInjector(Provider<AppConf> appConfProvider) {
    this.appConfProvider = appConfProvider;
  }

  public static MembersInjector<LogsAlertDialog> create(Provider<AppConf> appConfProvider) {
    return new LogsAlertDialog_MembersInjector(appConfProvider);
  }

  @Override
  public void injectMembers(LogsAlertDialog instance) {
    injectAppConf(instance, appConfProvider.get());
  }

  public static void injectAppConf(LogsAlertDialog instance, AppConf appConf) {
    // This is a direct field write, so appConf has to stay visible within this package for the
    // assignment to compile.
    instance.appConf = appConf;
  }
}
