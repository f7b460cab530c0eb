package com.dradaria.mobility;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dradaria.mobility";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "3.36-prod";
}
