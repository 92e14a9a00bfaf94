package com.zalleno.ifs.android;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
