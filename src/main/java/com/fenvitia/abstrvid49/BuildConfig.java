package com.fenvitia.abstrvid49;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
