package com.callalin.pub.bar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callalin.pub.bar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final String SERVICE_SCHEME = "https";
  public static final String PUB_SERVER = "patch-api.vendor.example";
  public static final String PUB_STATIC_SERVER = "static.vendor.example";
  public static final String SERVICE_VERSION = "v1.1";
  public static final String REPORT_SERVER = "log.vendor.example";
  public static final String REPORT_LOG_TYPE = "nxpatcher.sdk.android";
  public static final int CON_DOWNLOAD = 20;
}
