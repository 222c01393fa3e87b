/*
 * Fills the appConf field of a LoginActivity from a Provider. Dagger calls injectMembers, while
 * the static injectAppConf lets a caller set the field from an AppConf it already holds.
 */
package com.ralvafen.ralvafen.ui.login;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Held unresolved; get() is called only when a LoginActivity is injected.
   */
  private final Provider<AppConf> appConfProvider;

  public LoginActivity_MembersInjector(Provider<AppConf> appConfProvider) {
    this.appConfProvider = appConfProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<AppConf> appConfProvider) {
    return new LoginActivity_MembersInjector(appConfProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Asks the provider anew on each injection, so whether two activities share one AppConf
    // depends on the provider.
    injectAppConf(instance, appConfProvider.get());
  }

  public static void injectAppConf(LoginActivity instance, AppConf appConf) {
    instance.appConf = appConf;
  }
}
