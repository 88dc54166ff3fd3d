package com.pelnotec.xinstalldemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnotec.xinstallapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidOrigin";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.7.5";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final Boolean IS_DEV = false;
}
