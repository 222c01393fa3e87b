/*
 * Supplies a CustomBrandingUtil to Dagger from a Context and an AppConf, delegating to
 * CustomBrandingFragmentUtils.INSTANCE.providesCustomBrandingUtil. get() resolves both providers
 * in order on every call. The static method follows the same path for callers that already hold
 * the two values.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.CustomBrandingUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomBrandingFragmentUtils_ProvidesCustomBrandingUtilFactory implements Factory<CustomBrandingUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConf> appConfProvider;

  public CustomBrandingFragmentUtils_ProvidesCustomBrandingUtilFactory(
      Provider<Context> contextProvider, Provider<AppConf> appConfProvider) {
    this.contextProvider = contextProvider;
    this.appConfProvider = appConfProvider;
  }

  @Override
  public CustomBrandingUtil get() {
    return providesCustomBrandingUtil(contextProvider.get(), appConfProvider.get());
  }

  public static CustomBrandingFragmentUtils_ProvidesCustomBrandingUtilFactory create(
      Provider<Context> contextProvider, Provider<AppConf> appConfProvider) {
    return new CustomBrandingFragmentUtils_ProvidesCustomBrandingUtilFactory(contextProvider, appConfProvider);
  }

  public static CustomBrandingUtil providesCustomBrandingUtil(Context context, AppConf appConf) {
    // The null check turns a null result from the module into an exception here, so this path
    // never injects a null CustomBrandingUtil.
    return Preconditions.checkNotNullFromProvides(CustomBrandingFragmentUtils.INSTANCE.providesCustomBrandingUtil(context, appConf));
  }
}
