/*
 * Passes info messages straight to Android's Log, using the caller's tag.
 */
package com.mk.overseas.sdk.util;

import android.util.Log;

public class MKLogger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
