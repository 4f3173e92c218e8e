package com.taldevo.webphone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.phoneapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_COMBINED = "productionEilat";
  public static final String FLAVOR_ENVIRONMENT = "production";
  public static final String FLAVOR_BRAND = "eilat";
  public static final int VERSION_CODE = 40008537;
  public static final String VERSION_NAME = "4.0.8537";
}
