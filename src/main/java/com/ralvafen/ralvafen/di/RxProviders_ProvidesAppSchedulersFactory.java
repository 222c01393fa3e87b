/*
 * Supplies the app's SchedulerProvider from the Rx providers object, taking no inputs and
 * rejecting a null result.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.stele.androidlibrary.utils.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RxProviders_ProvidesAppSchedulersFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    return providesAppSchedulers();
  }

  public static RxProviders_ProvidesAppSchedulersFactory create() {
    // The holder class loads on the first call, so the single factory is created lazily and the
    // JVM's class-loading rules initialize it once even with concurrent callers.
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider providesAppSchedulers() {
    return Preconditions.checkNotNullFromProvides(RxProviders.INSTANCE.providesAppSchedulers());
  }

  private static final class InstanceHolder {
    private static final RxProviders_ProvidesAppSchedulersFactory INSTANCE = new RxProviders_ProvidesAppSchedulersFactory();
  }
}
