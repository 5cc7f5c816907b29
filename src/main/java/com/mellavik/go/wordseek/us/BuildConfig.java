package com.mellavik.go.wordseek.us;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.games.wordswitch.android.en";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.1";
  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
  public static final String APPS_FLYER_DEV_KEY = "YOUR_APPS_FLYER_DEV_KEY";
  public static final String FLURRY_ID = "YOUR_FLURRY_ID";
  public static final String GCM_PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
  public static final boolean LOG_DEBUG = false;
  public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
}
