package com.lorrero.myic.opentouch;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.lorrero.myic.opentouch";
  public static final String BUILD_TYPE = "signed";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 261084;
  public static final String VERSION_NAME = "2.61.08.4";
}
