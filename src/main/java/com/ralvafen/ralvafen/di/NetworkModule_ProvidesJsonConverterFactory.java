/*
 * Supplies the shared Moshi JSON converter by delegating to the network module and rejecting a
 * null result; it needs no inputs.
 */
package com.ralvafen.ralvafen.di;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesJsonConverterFactory implements Factory<Moshi> {
  @Override
  public Moshi get() {
    return providesJsonConverter();
  }

  public static NetworkModule_ProvidesJsonConverterFactory create() {
    // Every call returns the same factory, created lazily when the holder class first loads.
    return InstanceHolder.INSTANCE;
  }

  public static Moshi providesJsonConverter() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesJsonConverter());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvidesJsonConverterFactory INSTANCE = new NetworkModule_ProvidesJsonConverterFactory();
  }
}
