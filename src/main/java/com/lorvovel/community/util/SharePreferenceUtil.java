/*
 * Reads and writes strings in its own private preferences file, separate from the shinecon_config
 * settings file, so cached replies are kept apart from settings. Every call needs a Context.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second settings store, used for cached JSON replies.
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "shinecon_cache";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a write sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }
}
