package com.app.princesshouse;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
