/*
 * Builds FCMUtil objects for Dagger from four Providers. get pulls a value from every provider and
 * passes them, in the constructor's parameter order, to newInstance, which calls the FCMUtil
 * constructor. create wraps the same providers in a new factory, and newInstance can be called
 * directly when the dependencies are already in hand.
 */
package com.ralvafen.ralvafen.model.fcm;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.data.SvenCallService;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FCMUtil_Factory implements Factory<FCMUtil> {
  private final Provider<SvenCallService> svenCallServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AppConf> appConfProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is created until get runs.
   */
  public FCMUtil_Factory(Provider<SvenCallService> svenCallServiceProvider,
      Provider<Context> contextProvider, Provider<Repository> repositoryProvider,
      Provider<AppConf> appConfProvider) {
    this.svenCallServiceProvider = svenCallServiceProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.appConfProvider = appConfProvider;
  }

  /**
   * Each call builds a new FCMUtil and calls every provider's get once. Whether it shares its
   * dependencies with other objects therefore depends on how those providers are scoped.
   */
  @Override
  public FCMUtil get() {
    return newInstance(svenCallServiceProvider.get(), contextProvider.get(), repositoryProvider.get(), appConfProvider.get());
  }

  public static FCMUtil_Factory create(Provider<SvenCallService> svenCallServiceProvider,
      Provider<Context> contextProvider, Provider<Repository> repositoryProvider,
      Provider<AppConf> appConfProvider) {
    return new FCMUtil_Factory(svenCallServiceProvider, contextProvider, repositoryProvider, appConfProvider);
  }

  public static FCMUtil newInstance(SvenCallService svenCallService, Context context,
      Repository repository, AppConf appConf) {
    return new FCMUtil(svenCallService, context, repository, appConf);
  }
}
