package com.transsion.apiinvoke.ipc;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.transsion.apiinvoke.ipc";
  public static final String BUILD_TYPE = "debug";
}
