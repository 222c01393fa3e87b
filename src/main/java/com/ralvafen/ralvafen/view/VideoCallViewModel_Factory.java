/*
 * Supplies VideoCallViewModel to Dagger. The three providers are stored when the factory is built
 * and resolved only inside get(), so no dependency is fetched until a view model is actually
 * needed. Because get() resolves them again on every call, a call manager shared across view
 * models depends on its binding's scope.
 */
package com.ralvafen.ralvafen.view;

import android.app.Application;

import com.ralvafen.stele.androidlibrary.AppConf;
import com.ralvafen.stele.androidlibrary.CallManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds VideoCallViewModel from the application, a call manager and the app configuration. Every
 * get() yields a new view model.
 */
public final class VideoCallViewModel_Factory implements Factory<VideoCallViewModel> {
  private final Provider<Application> stratusApplicationProvider;

  private final Provider<CallManager> stratusCallManagerProvider;

  private final Provider<AppConf> appConfProvider;

  public VideoCallViewModel_Factory(Provider<Application> stratusApplicationProvider,
      Provider<CallManager> stratusCallManagerProvider, Provider<AppConf> appConfProvider) {
    this.stratusApplicationProvider = stratusApplicationProvider;
    this.stratusCallManagerProvider = stratusCallManagerProvider;
    this.appConfProvider = appConfProvider;
  }

  @Override
  public VideoCallViewModel get() {
    // Resolves the application, then the call manager, then the configuration. If any provider
    // throws, the constructor never runs.
    return newInstance(stratusApplicationProvider.get(), stratusCallManagerProvider.get(), appConfProvider.get());
  }

  public static VideoCallViewModel_Factory create(
      Provider<Application> stratusApplicationProvider,
      Provider<CallManager> stratusCallManagerProvider, Provider<AppConf> appConfProvider) {
    // Same as calling the constructor; the argument order must match the order of the fields.
    return new VideoCallViewModel_Factory(stratusApplicationProvider, stratusCallManagerProvider, appConfProvider);
  }

  /**
   * Builds the view model directly, for callers that already hold every dependency.
   */
  public static VideoCallViewModel newInstance(Application stratusApplication,
      CallManager stratusCallManager, AppConf appConf) {
    return new VideoCallViewModel(stratusApplication, stratusCallManager, appConf);
  }
}
