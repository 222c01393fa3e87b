/*
 * Creates a ContactViewModel for Dagger from two providers, an AppConf and a Repository. get pulls
 * one value from each and hands them to newInstance, which calls the constructor.
 */
package com.ralvafen.ralvafen.ui.contact;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactViewModel_Factory implements Factory<ContactViewModel> {
  private final Provider<AppConf> appConfProvider;

  private final Provider<Repository> repositoryProvider;

  public ContactViewModel_Factory(Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider) {
    this.appConfProvider = appConfProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ContactViewModel get() {
    // The arguments follow the constructor's order, with AppConf first and then Repository. Both
    // providers are asked on every get.
    return newInstance(appConfProvider.get(), repositoryProvider.get());
  }

  public static ContactViewModel_Factory create(Provider<AppConf> appConfProvider,
      Provider<Repository> repositoryProvider) {
    return new ContactViewModel_Factory(appConfProvider, repositoryProvider);
  }

  public static ContactViewModel newInstance(AppConf appConf, Repository repository) {
    return new ContactViewModel(appConf, repository);
  }
}
