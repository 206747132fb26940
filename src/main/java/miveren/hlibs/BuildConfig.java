package miveren.hlibs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "miveren.hlibs";
  public static final String BUILD_TYPE = "release";
  public static final String APPID="hlibs";
}
