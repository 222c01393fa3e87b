/*
 * Builds NotificationCenterViewModel instances for Dagger from a single Repository provider. get()
 * resolves the provider and calls newInstance, create wraps a provider, and newInstance builds the
 * view model directly from a Repository. Each get() returns a new instance.
 */
package com.ralvafen.ralvafen.ui.notificationcenter;

import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationCenterViewModel_Factory implements Factory<NotificationCenterViewModel> {
  private final Provider<Repository> repositoryProvider;

  public NotificationCenterViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NotificationCenterViewModel get() {
    // Resolves the repository anew on every call.
    return newInstance(repositoryProvider.get());
  }

  public static NotificationCenterViewModel_Factory create(
      Provider<Repository> repositoryProvider) {
    return new NotificationCenterViewModel_Factory(repositoryProvider);
  }

  public static NotificationCenterViewModel newInstance(Repository repository) {
    // Passes the repository through without a null check.
    return new NotificationCenterViewModel(repository);
  }
}
