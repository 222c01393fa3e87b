/*
 * Fills VideoCallActivity's customBrandingUtil field. injectMembers resolves the provider each
 * time it runs and passes the value to the static setter, which can also be called directly with a
 * value.
 */
package com.ralvafen.ralvafen.view;

import com.ralvafen.ralvafen.repository.CustomBrandingUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCallActivity_MembersInjector implements MembersInjector<VideoCallActivity> {
  /**
   * The provider is stored rather than resolved, so each injection takes a new value from the
   * binding.
   */
  private final Provider<CustomBrandingUtil> customBrandingUtilProvider;

  public VideoCallActivity_MembersInjector(Provider<CustomBrandingUtil> customBrandingUtilProvider) {
    this.customBrandingUtilProvider = customBrandingUtilProvider;
  }

  public static MembersInjector<VideoCallActivity> create(
      Provider<CustomBrandingUtil> customBrandingUtilProvider) {
    return new VideoCallActivity_MembersInjector(customBrandingUtilProvider);
  }

  @Override
  public void injectMembers(VideoCallActivity instance) {
    // Calling this again on the same activity overwrites the field with whatever the provider
    // returns at that time.
    injectCustomBrandingUtil(instance, customBrandingUtilProvider.get());
  }

  /**
   * Assigns the field directly, so VideoCallActivity.customBrandingUtil must stay non-private.
   */
  public static void injectCustomBrandingUtil(VideoCallActivity instance,
      CustomBrandingUtil customBrandingUtil) {
    instance.customBrandingUtil = customBrandingUtil;
  }
}
