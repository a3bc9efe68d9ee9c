package com.gg016.thuongco;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gg016.thuongco";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20000006;
  public static final String VERSION_NAME = "2.0.0";
}
