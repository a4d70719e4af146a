package com.torbeno.zhaowj;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
