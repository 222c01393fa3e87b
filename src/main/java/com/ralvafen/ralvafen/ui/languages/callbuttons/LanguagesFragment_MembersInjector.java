/*
 * Fills the customBrandingUtil field of an existing LanguagesFragment. injectMembers takes a
 * CustomBrandingUtil from the provider and assigns it through the static injectCustomBrandingUtil.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons;

import com.ralvafen.ralvafen.repository.CustomBrandingUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LanguagesFragment_MembersInjector implements MembersInjector<LanguagesFragment> {
  private final Provider<CustomBrandingUtil> customBrandingUtilProvider;

  public LanguagesFragment_MembersInjector(
      Provider<CustomBrandingUtil> customBrandingUtilProvider) {
    this.customBrandingUtilProvider = customBrandingUtilProvider;
  }

  public static MembersInjector<LanguagesFragment> create(
      Provider<CustomBrandingUtil> customBrandingUtilProvider) {
    return new LanguagesFragment_MembersInjector(customBrandingUtilProvider);
  }

  @Override
  public void injectMembers(LanguagesFragment instance) {
    // The provider is asked on each injection, so a recreated fragment gets whatever instance the
    // provider's scope yields.
    injectCustomBrandingUtil(instance, customBrandingUtilProvider.get());
  }

  public static void injectCustomBrandingUtil(LanguagesFragment instance,
      CustomBrandingUtil customBrandingUtil) {
    // Writes the field directly, so customBrandingUtil must stay accessible from this package.
    instance.customBrandingUtil = customBrandingUtil;
  }
}
