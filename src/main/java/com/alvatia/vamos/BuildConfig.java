package com.alvatia.vamos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.gps.infinitech_vts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "infinitech";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "3.1.4";
}
