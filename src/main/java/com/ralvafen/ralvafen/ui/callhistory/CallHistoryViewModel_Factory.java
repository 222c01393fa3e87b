/*
 * Builds a CallHistoryViewModel for Dagger. The factory holds a Repository provider, and each get
 * call asks that provider for a repository and passes it to the view model constructor.
 */
package com.ralvafen.ralvafen.ui.callhistory;

import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallHistoryViewModel_Factory implements Factory<CallHistoryViewModel> {
  private final Provider<Repository> repositoryProvider;

  public CallHistoryViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CallHistoryViewModel get() {
    // Returns a new view model on every call. Whether the repository is shared depends on its
    // provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static CallHistoryViewModel_Factory create(Provider<Repository> repositoryProvider) {
    return new CallHistoryViewModel_Factory(repositoryProvider);
  }

  public static CallHistoryViewModel newInstance(Repository repository) {
    return new CallHistoryViewModel(repository);
  }
}
