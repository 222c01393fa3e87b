/*
 * Registers AvailabilityHoursViewModel for Hilt's view model lookup through two modules.
 * BindsModule maps the class's qualified name to the instance, and KeyModule adds that name to the
 * key set.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AvailabilityHoursViewModel_HiltModules {
  private AvailabilityHoursViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey must equal the string KeyModule returns, so renaming or moving the class means
     * updating both.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.languages.availabilityhours.AvailabilityHoursViewModel")
    public abstract ViewModel binds(AvailabilityHoursViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ralvafen.ralvafen.ui.languages.availabilityhours.AvailabilityHoursViewModel";
    }
  }
}
