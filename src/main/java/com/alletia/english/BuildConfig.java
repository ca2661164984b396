package com.alletia.english;

public final class BuildConfig {
  /** Whether the current build type is "debug". */
  public static final boolean DEBUG = false;
}
