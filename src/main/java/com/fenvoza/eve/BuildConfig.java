package com.fenvoza.eve;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
