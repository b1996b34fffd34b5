package com.elvelix.turbei.sineegrnghjofly;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
