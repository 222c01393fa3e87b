/*
 * Turns a Context into a ConnectivityProvider via
 * NetworkModule.INSTANCE.providesConnectivityAdapter. The Context is resolved anew from its
 * provider on each get() call, and the module method runs each time.
 */
package com.ralvafen.ralvafen.di;

import android.content.Context;

import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesConnectivityAdapterFactory implements Factory<ConnectivityProvider> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesConnectivityAdapterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityProvider get() {
    return providesConnectivityAdapter(contextProvider.get());
  }

  public static NetworkModule_ProvidesConnectivityAdapterFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesConnectivityAdapterFactory(contextProvider);
  }

  public static ConnectivityProvider providesConnectivityAdapter(Context context) {
    // The null check makes a null adapter from the module fail here with an exception, rather than
    // later when connectivity is queried.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providesConnectivityAdapter(context));
  }
}
