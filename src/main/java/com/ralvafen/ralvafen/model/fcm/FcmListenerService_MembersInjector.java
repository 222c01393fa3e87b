/*
 * Sets the fcmUtil field of an FcmListenerService. injectMembers fetches one FCMUtil from the
 * provider per call and hands it to the static injectFcmUtil.
 */
package com.ralvafen.ralvafen.model.fcm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmListenerService_MembersInjector implements MembersInjector<FcmListenerService> {
  private final Provider<FCMUtil> fcmUtilProvider;

  public FcmListenerService_MembersInjector(Provider<FCMUtil> fcmUtilProvider) {
    this.fcmUtilProvider = fcmUtilProvider;
  }

  public static MembersInjector<FcmListenerService> create(Provider<FCMUtil> fcmUtilProvider) {
    return new FcmListenerService_MembersInjector(fcmUtilProvider);
  }

  @Override
  public void injectMembers(FcmListenerService instance) {
    injectFcmUtil(instance, fcmUtilProvider.get());
  }

  /**
   * Writes the field directly, so fcmUtil must stay accessible from this package.
   */
  public static void injectFcmUtil(FcmListenerService instance, FCMUtil fcmUtil) {
    instance.fcmUtil = fcmUtil;
  }
}
