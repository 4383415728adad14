package com.velrotor.reader.audio.universe;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.velrotor.reader.audio.universe";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.22.01.6";

  public static final String BRANCH = "master";
}
