/*
 * Lets Dagger build TrainingVideoViewModel by taking AppConf from a provider each time get() is
 * called. create and newInstance are static ways to reach the same construction.
 */
package com.ralvafen.ralvafen.ui.trainingvideo;

import com.ralvafen.stele.androidlibrary.AppConf;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for TrainingVideoViewModel; each get() builds a new instance.
 */
public final class TrainingVideoViewModel_Factory implements Factory<TrainingVideoViewModel> {
  private final Provider<AppConf> appConfProvider;

  public TrainingVideoViewModel_Factory(Provider<AppConf> appConfProvider) {
    this.appConfProvider = appConfProvider;
  }

  @Override
  public TrainingVideoViewModel get() {
    // The provider is asked again on every call, so whether the AppConf instance is shared depends
    // on how its binding is scoped.
    return newInstance(appConfProvider.get());
  }

  public static TrainingVideoViewModel_Factory create(Provider<AppConf> appConfProvider) {
    return new TrainingVideoViewModel_Factory(appConfProvider);
  }

  public static TrainingVideoViewModel newInstance(AppConf appConf) {
    return new TrainingVideoViewModel(appConf);
  }
}
