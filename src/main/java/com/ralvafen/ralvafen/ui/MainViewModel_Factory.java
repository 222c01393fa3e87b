/*
 * Builds MainViewModel objects for Dagger from nine Providers: the application, configuration,
 * connectivity, both repositories, the call service, FCMUtil, AppAuthHandler and the
 * SavedStateHandle. get asks each provider for a value and passes all nine to newInstance, which
 * calls the constructor. create only wraps the providers in a new factory.
 */
package com.ralvafen.ralvafen.ui;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider;
import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.data.SvenCallService;
import com.ralvafen.ralvafen.features.sso.AppAuthHandler;
import com.ralvafen.ralvafen.model.fcm.FCMUtil;
import com.ralvafen.ralvafen.repository.Repository;
import com.ralvafen.ralvafen.repository.UserAuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppConf> appConfProvider;

  private final Provider<ConnectivityProvider> connectivityProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<SvenCallService> callServiceProvider;

  private final Provider<FCMUtil> fcmUtilProvider;

  private final Provider<AppAuthHandler> appAuthHandlerProvider;

  private final Provider<UserAuthRepository> userAuthRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is built until get runs.
   */
  public MainViewModel_Factory(Provider<Application> applicationProvider,
      Provider<AppConf> appConfProvider, Provider<ConnectivityProvider> connectivityProvider,
      Provider<Repository> repositoryProvider, Provider<SvenCallService> callServiceProvider,
      Provider<FCMUtil> fcmUtilProvider, Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<UserAuthRepository> userAuthRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.applicationProvider = applicationProvider;
    this.appConfProvider = appConfProvider;
    this.connectivityProvider = connectivityProvider;
    this.repositoryProvider = repositoryProvider;
    this.callServiceProvider = callServiceProvider;
    this.fcmUtilProvider = fcmUtilProvider;
    this.appAuthHandlerProvider = appAuthHandlerProvider;
    this.userAuthRepositoryProvider = userAuthRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call returns a new MainViewModel and calls every provider once. Java evaluates the
   * arguments left to right, so any work a provider does runs in the listed order, starting with
   * the application.
   */
  @Override
  public MainViewModel get() {
    return newInstance(applicationProvider.get(), appConfProvider.get(), connectivityProvider.get(), repositoryProvider.get(), callServiceProvider.get(), fcmUtilProvider.get(), appAuthHandlerProvider.get(), userAuthRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static counterpart of the constructor: it returns a new factory over the same nine providers
   * without calling any of them.
   */
  public static MainViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<AppConf> appConfProvider, Provider<ConnectivityProvider> connectivityProvider,
      Provider<Repository> repositoryProvider, Provider<SvenCallService> callServiceProvider,
      Provider<FCMUtil> fcmUtilProvider, Provider<AppAuthHandler> appAuthHandlerProvider,
      Provider<UserAuthRepository> userAuthRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MainViewModel_Factory(applicationProvider, appConfProvider, connectivityProvider, repositoryProvider, callServiceProvider, fcmUtilProvider, appAuthHandlerProvider, userAuthRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller pass dependencies that are already built, bypassing the providers. The argument
   * order mirrors the MainViewModel constructor, so a change to that constructor has to be matched
   * here and in the call inside get.
   */
  public static MainViewModel newInstance(Application application, AppConf appConf,
      ConnectivityProvider connectivityProvider, Repository repository,
      SvenCallService callService, FCMUtil fcmUtil, AppAuthHandler appAuthHandler,
      UserAuthRepository userAuthRepository, SavedStateHandle savedStateHandle) {
    return new MainViewModel(application, appConf, connectivityProvider, repository, callService, fcmUtil, appAuthHandler, userAuthRepository, savedStateHandle);
  }
}
