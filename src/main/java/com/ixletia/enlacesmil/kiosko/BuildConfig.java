package com.ixletia.enlacesmil.kiosko;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.enlacesmil.kiosko";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 987;
  public static final String VERSION_NAME = "9.8.7";
}
