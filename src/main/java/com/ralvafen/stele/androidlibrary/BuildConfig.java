package com.ralvafen.stele.androidlibrary;

/**
 * Automatically generated file. DO NOT EDIT.
 */
public final class BuildConfig {
  public static final String FLAVOR = "production";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String BASE_URL = "https://api.service.example";
  public static final String WSS_BASE_URL = "wss://api.service.example/ws/";
  public static final String OK_HTTP_VERSION = "4.6.0";
  public static final String ENV_NAME = "PRODUCTION";
  public static final String APP_NAME = "Sample App";
  public static final String APP_VERSION = "1.15.1";
  public static final String APP_BUILD_VERSION = "133";
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvafen.stele.androidlibrary";
}
