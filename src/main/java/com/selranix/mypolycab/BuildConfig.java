package com.selranix.mypolycab;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selranix.mypolycab";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.3";
  public static final int VERSION_CODE = 16300;
  // Fields from build type: release
  public static final Boolean DEBUG_MODE = false;
}
