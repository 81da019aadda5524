package com.daldanix.ecsh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
