/*
 * Supplies AvailabilityHoursViewModel instances to Dagger. The factory keeps a Repository
 * provider, and each get call fetches a repository and constructs a new view model with it.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours;

import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AvailabilityHoursViewModel_Factory implements Factory<AvailabilityHoursViewModel> {
  private final Provider<Repository> repositoryProvider;

  public AvailabilityHoursViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AvailabilityHoursViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AvailabilityHoursViewModel_Factory create(
      Provider<Repository> repositoryProvider) {
    return new AvailabilityHoursViewModel_Factory(repositoryProvider);
  }

  /**
   * Static entry point that skips the provider, for callers that already hold a Repository.
   */
  public static AvailabilityHoursViewModel newInstance(Repository repository) {
    return new AvailabilityHoursViewModel(repository);
  }
}
