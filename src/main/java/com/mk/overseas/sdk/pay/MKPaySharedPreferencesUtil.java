/*
 * Reads and writes strings in one private preferences file; because setParam uses apply, the disk
 * write happens later, but getParam sees the new value at once.
 */
package com.mk.overseas.sdk.pay;

import android.content.Context;

/**
 * Keeps the payment SDK's values in the app's shared preferences.
 */
public class MKPaySharedPreferencesUtil {
    private static final String FILE_NAME = "mk_overseas_pay";

    public static String getParam(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setParam(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
