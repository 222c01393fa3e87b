/*
 * Supplies NotificationCenterViewModel's key string as a Dagger Factory. The stateless factory is
 * shared through InstanceHolder, and provide turns a null from KeyModule into an exception instead
 * of a value.
 */
package com.ralvafen.ralvafen.ui.notificationcenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationCenterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static NotificationCenterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws a NullPointerException if KeyModule.provide() returns null.
    return Preconditions.checkNotNullFromProvides(NotificationCenterViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Created once, when InstanceHolder is first loaded through create().
     */
    private static final NotificationCenterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NotificationCenterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
