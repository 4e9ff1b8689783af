package com.valtavo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
