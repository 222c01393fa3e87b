/*
 * Supplies the CustomBrandingItemsStore to Dagger by combining a Context, an AppConf and a
 * Repository through CustomBranding.INSTANCE.providesCustomBrandingItemStore. The factory holds
 * three providers rather than values. As a result, the Repository and the configuration are
 * obtained only when get() is called, not when the factory is created.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CustomBranding_ProvidesCustomBrandingItemStoreFactory implements Factory<CustomBrandingItemsStore> {
  private final Provider<Context> contextProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<Repository> repositoryProvider;

  public CustomBranding_ProvidesCustomBrandingItemStoreFactory(Provider<Context> contextProvider,
      Provider<AppConf> appConfProvider, Provider<Repository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.appConfProvider = appConfProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CustomBrandingItemsStore get() {
    // Order matters for side effects: Context is resolved first, then AppConf, then Repository,
    // and a failure in one stops the rest.
    return providesCustomBrandingItemStore(contextProvider.get(), appConfProvider.get(), repositoryProvider.get());
  }

  public static CustomBranding_ProvidesCustomBrandingItemStoreFactory create(
      Provider<Context> contextProvider, Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider) {
    return new CustomBranding_ProvidesCustomBrandingItemStoreFactory(contextProvider, appConfProvider, repositoryProvider);
  }

  public static CustomBrandingItemsStore providesCustomBrandingItemStore(Context context,
      AppConf appConf, Repository repository) {
    // Rejects a null store from the module with an exception.
    return Preconditions.checkNotNullFromProvides(CustomBranding.INSTANCE.providesCustomBrandingItemStore(context, appConf, repository));
  }
}
