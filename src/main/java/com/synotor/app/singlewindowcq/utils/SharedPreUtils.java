/*
 * Reads and writes string settings in the private preferences file NAME; apply() updates memory at
 * once and writes to disk in the background.
 */
package com.synotor.app.singlewindowcq.utils;

import android.content.Context;

/**
 * 本地保存的设置
 */
public class SharedPreUtils {
    private static final String NAME = "config";

    public static String getSharedString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharedString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
