/*
 * Builds PostQuestionsViewModel objects from two Providers. get fetches a Repository and an
 * AppConf and passes them to newInstance, which calls the constructor. create returns a new
 * factory over the same providers.
 */
package com.ralvafen.ralvafen.ui.callfeedback;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.ralvafen.repository.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostQuestionsViewModel_Factory implements Factory<PostQuestionsViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<AppConf> appConfProvider;

  public PostQuestionsViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<AppConf> appConfProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appConfProvider = appConfProvider;
  }

  /**
   * Every call returns a new view model and calls both providers once, with the repository fetched
   * first.
   */
  @Override
  public PostQuestionsViewModel get() {
    return newInstance(repositoryProvider.get(), appConfProvider.get());
  }

  public static PostQuestionsViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<AppConf> appConfProvider) {
    return new PostQuestionsViewModel_Factory(repositoryProvider, appConfProvider);
  }

  /**
   * Skips the providers, so callers can supply ready-made dependencies in constructor order.
   */
  public static PostQuestionsViewModel newInstance(Repository repository, AppConf appConf) {
    return new PostQuestionsViewModel(repository, appConf);
  }
}
