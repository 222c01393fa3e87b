/*
 * Builds TrainingDocumentsViewModel objects from the general Repository binding, not from
 * TrainingDocumentsRepository as the item view model does. get asks the provider for a repository
 * on each call and passes it on to newInstance.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list;

import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainingDocumentsViewModel_Factory implements Factory<TrainingDocumentsViewModel> {
  private final Provider<Repository> repositoryProvider;

  public TrainingDocumentsViewModel_Factory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrainingDocumentsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TrainingDocumentsViewModel_Factory create(
      Provider<Repository> repositoryProvider) {
    // Only stores the provider, so the repository is not resolved until get is called.
    return new TrainingDocumentsViewModel_Factory(repositoryProvider);
  }

  public static TrainingDocumentsViewModel newInstance(Repository repository) {
    return new TrainingDocumentsViewModel(repository);
  }
}
