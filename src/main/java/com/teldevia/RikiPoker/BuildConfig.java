package com.teldevia.RikiPoker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
