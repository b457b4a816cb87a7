package com.app.dfjy.std;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.app.dfjy.std";
  public static final String FLAVOR = "inline";
  public static final int VERSION_CODE = 3303;
  public static final String VERSION_NAME = "3.3.3";
}
