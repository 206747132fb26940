package com.zalroria.callhelper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalroria.callhelper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apk";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "1.0.111";
  public static final String APPID = "com.zalroria.callhelper";
  public static final String BUILD_FLAVOR = "apk";
}
