/*
 * Creates the TrainingDocumentsRepository from an Android Context and the AbsoluteUrlApiClient
 * through the repository module.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.stele.androidlibrary.rest.AbsoluteUrlApiClient;
import com.ralvafen.ralvafen.repository.TrainingDocumentsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTrainingDocsRepositoryFactory implements Factory<TrainingDocumentsRepository> {
  /**
   * The factory stores only the provider; the Context is fetched on each get() and passed on
   * without being kept here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AbsoluteUrlApiClient> absUrlClientProvider;

  public RepositoryModule_ProvidesTrainingDocsRepositoryFactory(
      Provider<Context> contextProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider) {
    this.contextProvider = contextProvider;
    this.absUrlClientProvider = absUrlClientProvider;
  }

  @Override
  public TrainingDocumentsRepository get() {
    // The Context is resolved before the URL client, and each call asks the module for a new
    // result.
    return providesTrainingDocsRepository(contextProvider.get(), absUrlClientProvider.get());
  }

  public static RepositoryModule_ProvidesTrainingDocsRepositoryFactory create(
      Provider<Context> contextProvider,
      Provider<AbsoluteUrlApiClient> absUrlClientProvider) {
    return new RepositoryModule_ProvidesTrainingDocsRepositoryFactory(contextProvider, absUrlClientProvider);
  }

  public static TrainingDocumentsRepository providesTrainingDocsRepository(Context context,
      AbsoluteUrlApiClient absUrlClient) {
    // A null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesTrainingDocsRepository(context, absUrlClient));
  }
}
