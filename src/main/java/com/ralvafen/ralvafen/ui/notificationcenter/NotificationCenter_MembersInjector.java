/*
 * Fills the appConf field of a NotificationCenter from a Provider. injectMembers resolves the
 * provider at injection time, and the static injectAppConf writes a given AppConf straight into
 * the field, so it can also be used without a provider.
 */
package com.ralvafen.ralvafen.ui.notificationcenter;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationCenter_MembersInjector implements MembersInjector<NotificationCenter> {
  private final Provider<AppConf> appConfProvider;

  public NotificationCenter_MembersInjector(Provider<AppConf> appConfProvider) {
    this.appConfProvider = appConfProvider;
  }

  public static MembersInjector<NotificationCenter> create(Provider<AppConf> appConfProvider) {
    return new NotificationCenter_MembersInjector(appConfProvider);
  }

  @Override
  public void injectMembers(NotificationCenter instance) {
    // Calls get() on each injection, so sharing of the AppConf depends on the provider.
    injectAppConf(instance, appConfProvider.get());
  }

  public static void injectAppConf(NotificationCenter instance, AppConf appConf) {
    // Writes the field directly, overwriting any earlier value.
    instance.appConf = appConf;
  }
}
