package com.ralvafen.shared;

/**
 * Automatically generated file. DO NOT EDIT.
 */
public final class BuildConfig {
  public static final String FLAVOR = "production";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String BASE_URL = "https://api.service.example/";
  public static final String WSS_BASE_URL = "wss://api.service.example/ws/";
  public static final String ENV_NAME = "PRODUCTION";
  public static final String LIBRARY_PACKAGE_NAME = "com.ralvafen.shared";
}
