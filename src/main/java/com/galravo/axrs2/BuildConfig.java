package com.galravo.axrs2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galravo.axrs2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.0";
  public static final boolean LOG_DEBUG = false;
}
