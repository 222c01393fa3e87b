/*
 * Exposes the LogsAlertDialogViewModel key string as a Factory. Both get and the static provide
 * read KeyModule.provide and pass the result through checkNotNullFromProvides. create always
 * returns one shared instance.
 */
package com.ralvafen.ralvafen.ui.preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LogsAlertDialogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LogsAlertDialogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LogsAlertDialogViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is built when create first touches this holder, which relies on the JVM's one-time
   * class initialisation.
   */
  private static final class InstanceHolder {
    private static final LogsAlertDialogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LogsAlertDialogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
