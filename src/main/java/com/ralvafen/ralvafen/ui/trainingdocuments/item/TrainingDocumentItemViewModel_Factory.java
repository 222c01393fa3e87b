/*
 * Builds TrainingDocumentItemViewModel objects from a single TrainingDocumentsRepository. get asks
 * the stored provider for a repository on every call and passes it to newInstance. create only
 * wraps the provider, leaving it uncalled.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item;

import com.ralvafen.ralvafen.repository.TrainingDocumentsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainingDocumentItemViewModel_Factory implements Factory<TrainingDocumentItemViewModel> {
  private final Provider<TrainingDocumentsRepository> repositoryProvider;

  public TrainingDocumentItemViewModel_Factory(
      Provider<TrainingDocumentsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrainingDocumentItemViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static TrainingDocumentItemViewModel_Factory create(
      Provider<TrainingDocumentsRepository> repositoryProvider) {
    return new TrainingDocumentItemViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets a caller that already holds a repository build the view model directly, skipping the
   * provider.
   */
  public static TrainingDocumentItemViewModel newInstance(
      TrainingDocumentsRepository repository) {
    return new TrainingDocumentItemViewModel(repository);
  }
}
