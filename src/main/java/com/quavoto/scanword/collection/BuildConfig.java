package com.quavoto.scanword.collection;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavoto.scanword.collection";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1161914;
  public static final String VERSION_NAME = "@string/application_version";
}
