/*
 * Declares the method Dagger calls to inject a SpeedTestActivity's fields.
 */
package com.ralvafen.ralvafen.ui.contact;

public interface SpeedTestActivity_GeneratedInjector {
  void injectSpeedTestActivity(SpeedTestActivity speedTestActivity);
}
