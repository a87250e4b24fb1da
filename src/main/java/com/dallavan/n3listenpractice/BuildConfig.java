package com.dallavan.n3listenpractice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
