package com.tellerix.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellerix.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "no_yandexPartners";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String STORE = "1";
  public static final String SDK = "1";
  public static final boolean ALLOW_LOGS = false;
  public static final String FLAVOR_yandex = "no_yandex";
  public static final String FLAVOR_sdk = "partners";
}
