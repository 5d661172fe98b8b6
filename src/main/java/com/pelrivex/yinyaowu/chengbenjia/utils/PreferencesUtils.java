package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.content.Context;

/** Int values in one preferences file; a key never written reads as 0. */
public class PreferencesUtils {

    private static final String NAME = "chengbenjia";

    public static boolean putInt(Context context, String key, int value) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
