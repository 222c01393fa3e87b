package com.mivotor.fcsdk.android;

/**
 * Constant string, so the compiler inlines it into code that reads it; dependents need rebuilding
 * after a change.
 */
public class SdkVersion {
  /**
   The current version number.
   */
  public static final String SDK_VERSION_NUMBER = "3.4.11.1";
}
