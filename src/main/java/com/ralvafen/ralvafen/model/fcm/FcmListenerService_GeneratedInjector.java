/*
 * Declares the hook through which a component injects the fields of an FcmListenerService.
 */
package com.ralvafen.ralvafen.model.fcm;

public interface FcmListenerService_GeneratedInjector {
  void injectFcmListenerService(FcmListenerService fcmListenerService);
}
