/*
 * Declares the one method a component calls to inject dependencies into a NotificationCenter.
 */
package com.ralvafen.ralvafen.ui.notificationcenter;

public interface NotificationCenter_GeneratedInjector {
  void injectNotificationCenter(NotificationCenter notificationCenter);
}
