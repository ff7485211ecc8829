package com.android.kangqi.youping;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
