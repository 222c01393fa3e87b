/*
 * Builds LanguagesFragmentViewModel for Dagger from four providers: an AppConf, a Repository, a
 * CustomBrandingItemsStore and a CoroutineDispatcher. The constructor and create only store the
 * providers. Nothing is fetched until get, which pulls one value from each provider and forwards
 * them to newInstance in constructor order.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LanguagesFragmentViewModel_Factory implements Factory<LanguagesFragmentViewModel> {
  private final Provider<AppConf> appConfProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<CustomBrandingItemsStore> customBrandingRepoProvider;

  /**
   * This dispatcher becomes the view model's ioDispatcher argument. Which dispatcher it is depends
   * on the binding that supplies it.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public LanguagesFragmentViewModel_Factory(Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider,
      Provider<CustomBrandingItemsStore> customBrandingRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.appConfProvider = appConfProvider;
    this.repositoryProvider = repositoryProvider;
    this.customBrandingRepoProvider = customBrandingRepoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public LanguagesFragmentViewModel get() {
    // All four providers are queried on every call. If any one of them fails, the error leaves get
    // before the view model is constructed.
    return newInstance(appConfProvider.get(), repositoryProvider.get(), customBrandingRepoProvider.get(), ioDispatcherProvider.get());
  }

  public static LanguagesFragmentViewModel_Factory create(Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider,
      Provider<CustomBrandingItemsStore> customBrandingRepoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new LanguagesFragmentViewModel_Factory(appConfProvider, repositoryProvider, customBrandingRepoProvider, ioDispatcherProvider);
  }

  public static LanguagesFragmentViewModel newInstance(AppConf appConf, Repository repository,
      CustomBrandingItemsStore customBrandingRepo, CoroutineDispatcher ioDispatcher) {
    return new LanguagesFragmentViewModel(appConf, repository, customBrandingRepo, ioDispatcher);
  }
}
