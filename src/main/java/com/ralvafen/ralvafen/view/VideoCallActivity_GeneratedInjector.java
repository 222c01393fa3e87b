package com.ralvafen.ralvafen.view;

/**
 * The Hilt component implements this to fill the activity's customBrandingUtil field.
 */
public interface VideoCallActivity_GeneratedInjector {
  void injectVideoCallActivity(VideoCallActivity videoCallActivity);
}
