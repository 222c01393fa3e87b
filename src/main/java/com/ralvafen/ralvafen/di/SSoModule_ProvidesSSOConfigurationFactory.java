/*
 * Supplies the SsoConfiguration from the SSO module with no dependencies; the result must not be
 * null.
 */
package com.ralvafen.ralvafen.di;

import com.ralvafen.ralvafen.features.sso.SsoConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SSoModule_ProvidesSSOConfigurationFactory implements Factory<SsoConfiguration> {
  @Override
  public SsoConfiguration get() {
    return providesSSOConfiguration();
  }

  public static SSoModule_ProvidesSSOConfigurationFactory create() {
    // Returns the one shared factory, held in a nested class so it is created on first use; the
    // factory has no fields, so sharing it carries no state between callers.
    return InstanceHolder.INSTANCE;
  }

  public static SsoConfiguration providesSSOConfiguration() {
    return Preconditions.checkNotNullFromProvides(SSoModule.INSTANCE.providesSSOConfiguration());
  }

  private static final class InstanceHolder {
    private static final SSoModule_ProvidesSSOConfigurationFactory INSTANCE = new SSoModule_ProvidesSSOConfigurationFactory();
  }
}
