/*
 * Turns KeyModule.provide into a Dagger Factory of the view model's key. get and the static
 * provide return the same string, and create reuses one instance.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AvailabilityHoursViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AvailabilityHoursViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AvailabilityHoursViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder creates INSTANCE only when create first touches it, and class loading makes
   * that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final AvailabilityHoursViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AvailabilityHoursViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
