/*
 * Registers LoginViewModel with Hilt's view-model lookup. BindsModule places the view model in a
 * ViewModel map keyed by its fully qualified class name, and KeyModule adds the same name to a key
 * set. The two strings must match each other and the class name.
 */
package com.ralvafen.ralvafen.ui.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  /**
   * Private, because the class only groups the two nested modules.
   */
  private LoginViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.login.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      // Must equal the StringKey on binds, or the key set and the map disagree about this view
      // model.
      return "com.ralvafen.ralvafen.ui.login.LoginViewModel";
    }
  }
}
