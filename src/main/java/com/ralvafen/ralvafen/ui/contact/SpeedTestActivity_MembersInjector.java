/*
 * Fills the appConf field of an existing SpeedTestActivity. injectMembers takes an AppConf from
 * the provider and assigns it through the static injectAppConf.
 */
package com.ralvafen.ralvafen.ui.contact;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SpeedTestActivity_MembersInjector implements MembersInjector<SpeedTestActivity> {
  private final Provider<AppConf> appConfProvider;

  public SpeedTestActivity_MembersInjector(Provider<AppConf> appConfProvider) {
    this.appConfProvider = appConfProvider;
  }

  public static MembersInjector<SpeedTestActivity> create(Provider<AppConf> appConfProvider) {
    return new SpeedTestActivity_MembersInjector(appConfProvider);
  }

  @Override
  public void injectMembers(SpeedTestActivity instance) {
    injectAppConf(instance, appConfProvider.get());
  }

  /**
   * Writes the field directly, so appConf in SpeedTestActivity must not be made private.
   */
  public static void injectAppConf(SpeedTestActivity instance, AppConf appConf) {
    instance.appConf = appConf;
  }
}
