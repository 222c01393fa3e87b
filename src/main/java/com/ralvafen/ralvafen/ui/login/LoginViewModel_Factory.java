/*
 * Builds LoginViewModel instances for Dagger. The factory holds one Provider for each of the nine
 * constructor arguments. On each get() it asks every provider for a value and passes the values in
 * order to newInstance. The static create wraps providers into a factory, and newInstance builds a
 * view model from values that are already resolved, which lets callers skip the providers. Nothing
 * is cached here, so every get() yields a new LoginViewModel.
 */
package com.ralvafen.ralvafen.ui.login;

import android.app.Application;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.data.SvenCallService;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore;
import com.ralvafen.ralvafen.repository.Repository;
import com.ralvafen.ralvafen.repository.UserAuthRepository;
import com.ralvafen.ralvafen.util.MdmManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Supplies the Application that becomes the first constructor argument.
   */
  private final Provider<Application> stratusApplicationProvider;

  private final Provider<MdmManager> mdmManagerProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<SvenCallService> svenCallServiceProvider;

  private final Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider;

  private final Provider<AppAuthHandler> appauthProvider;

  private final Provider<UserAuthRepository> userAuthRepositoryProvider;

  /**
   * Supplies the CoroutineDispatcher passed last to the view model, named for IO work.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() runs, so building the factory
   * costs nothing.
   */
  public LoginViewModel_Factory(Provider<Application> stratusApplicationProvider,
      Provider<MdmManager> mdmManagerProvider, Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider, Provider<SvenCallService> svenCallServiceProvider,
      Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider,
      Provider<AppAuthHandler> appauthProvider,
      Provider<UserAuthRepository> userAuthRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.stratusApplicationProvider = stratusApplicationProvider;
    this.mdmManagerProvider = mdmManagerProvider;
    this.appConfProvider = appConfProvider;
    this.repositoryProvider = repositoryProvider;
    this.svenCallServiceProvider = svenCallServiceProvider;
    this.customBrandingItemsStoreProvider = customBrandingItemsStoreProvider;
    this.appauthProvider = appauthProvider;
    this.userAuthRepositoryProvider = userAuthRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public LoginViewModel get() {
    // Calls each provider's get() on every call, in the order of newInstance's parameters:
    // Application first and the dispatcher last. A change to the view model's constructor must be
    // matched in this call, in newInstance and in create.
    return newInstance(stratusApplicationProvider.get(), mdmManagerProvider.get(), appConfProvider.get(), repositoryProvider.get(), svenCallServiceProvider.get(), customBrandingItemsStoreProvider.get(), appauthProvider.get(), userAuthRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  /**
   * Same as the constructor; it exists so callers can obtain a factory through a static method.
   */
  public static LoginViewModel_Factory create(
      Provider<Application> stratusApplicationProvider, Provider<MdmManager> mdmManagerProvider,
      Provider<AppConf> appConfProvider, Provider<Repository> repositoryProvider,
      Provider<SvenCallService> svenCallServiceProvider,
      Provider<CustomBrandingItemsStore> customBrandingItemsStoreProvider,
      Provider<AppAuthHandler> appauthProvider,
      Provider<UserAuthRepository> userAuthRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new LoginViewModel_Factory(stratusApplicationProvider, mdmManagerProvider, appConfProvider, repositoryProvider, svenCallServiceProvider, customBrandingItemsStoreProvider, appauthProvider, userAuthRepositoryProvider, ioDispatcherProvider);
  }

  public static LoginViewModel newInstance(Application stratusApplication, MdmManager mdmManager,
      AppConf appConf, Repository repository, SvenCallService svenCalls,
      CustomBrandingItemsStore customBrandingItems, AppAuthHandler appauth,
      UserAuthRepository userAuth, CoroutineDispatcher ioDispatcher) {
    // Passes the values through unchanged in the order received, without null checks or copies.
    return new LoginViewModel(stratusApplication, mdmManager, appConf, repository, svenCalls, customBrandingItems, appauth, userAuth, ioDispatcher);
  }
}
