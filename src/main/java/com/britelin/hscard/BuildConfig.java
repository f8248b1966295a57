package com.britelin.hscard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
