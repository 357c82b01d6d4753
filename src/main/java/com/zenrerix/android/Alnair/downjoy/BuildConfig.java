package com.zenrerix.android.Alnair.downjoy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
