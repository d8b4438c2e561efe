package com.dralezo.jbgaj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
