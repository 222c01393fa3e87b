/*
 * Registers NotificationCenterViewModel with Hilt's view-model lookup. BindsModule maps the view
 * model's fully qualified class name to the view model, and KeyModule contributes the same name to
 * the key set. If either string differs from the other or from the class name, the lookup for this
 * view model will not match.
 */
package com.ralvafen.ralvafen.ui.notificationcenter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NotificationCenterViewModel_HiltModules {
  /**
   * Private, because the class only groups the two nested modules.
   */
  private NotificationCenterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenterViewModel")
    public abstract ViewModel binds(NotificationCenterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey on binds above.
      return "com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenterViewModel";
    }
  }
}
