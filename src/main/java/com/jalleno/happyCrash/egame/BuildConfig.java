package com.jalleno.happyCrash.egame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
