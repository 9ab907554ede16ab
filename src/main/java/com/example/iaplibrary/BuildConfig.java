package com.example.iaplibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.example.iaplibrary";
  public static final String BUILD_TYPE = "release";
}
