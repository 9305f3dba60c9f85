package com.dorsatro.xiaolian;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
