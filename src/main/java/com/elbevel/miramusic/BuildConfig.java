package com.elbevel.miramusic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elbevel.miramusic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mira_vivob";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "8.2.18";
}
