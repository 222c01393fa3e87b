/*
 * Registers PostQuestionsViewModel with Hilt's view-model lookup. BindsModule binds it into the
 * ViewModel map under its fully qualified class name, and KeyModule contributes that same name to
 * the key set.
 */
package com.ralvafen.ralvafen.ui.callfeedback;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PostQuestionsViewModel_HiltModules {
  private PostQuestionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.ralvafen.ralvafen.ui.callfeedback.PostQuestionsViewModel")
    public abstract ViewModel binds(PostQuestionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same string as the StringKey on binds, so both entries refer to one class.
     */
    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.ralvafen.ralvafen.ui.callfeedback.PostQuestionsViewModel";
    }
  }
}
