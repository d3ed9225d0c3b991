package com.velvevo.anysdk.standard.core.uc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
