package com.lorbevo.gravitydash;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
