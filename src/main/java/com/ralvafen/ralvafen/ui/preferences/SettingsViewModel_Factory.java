/*
 * Builds SettingsViewModel objects from four dependencies: an Application, a Repository, an
 * AppConf and a CustomBrandingItemsStore. Each dependency is held as a Provider, and get asks
 * every provider once per call before handing the values to newInstance. The static create only
 * wraps providers. newInstance lets a caller pass ready values straight to the constructor.
 */
package com.ralvafen.ralvafen.ui.preferences;

import android.app.Application;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<Repository> svenRepositoryProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider;

  public SettingsViewModel_Factory(Provider<Application> applicationProvider,
      Provider<Repository> svenRepositoryProvider, Provider<AppConf> appConfProvider,
      Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.svenRepositoryProvider = svenRepositoryProvider;
    this.appConfProvider = appConfProvider;
    this.customBrandingItemsStoreProvider = customBrandingItemsStoreProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Arguments are evaluated left to right, so the Application is fetched first and the branding
    // store last. If one provider throws, construction stops and the later providers are never
    // asked.
    return newInstance(applicationProvider.get(), svenRepositoryProvider.get(), appConfProvider.get(), customBrandingItemsStoreProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<Repository> svenRepositoryProvider, Provider<AppConf> appConfProvider,
      Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider) {
    // Stores the four providers without calling any of them, so no dependency is resolved at this
    // point.
    return new SettingsViewModel_Factory(applicationProvider, svenRepositoryProvider, appConfProvider, customBrandingItemsStoreProvider);
  }

  public static SettingsViewModel newInstance(Application application, Repository svenRepository,
      AppConf appConf, CustomBrandingItemsStore customBrandingItemsStore) {
    return new SettingsViewModel(application, svenRepository, appConf, customBrandingItemsStore);
  }
}
