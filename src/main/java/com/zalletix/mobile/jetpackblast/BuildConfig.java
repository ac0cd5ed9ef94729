package com.zalletix.mobile.jetpackblast;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
