package com.welmeza.tictactoi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
