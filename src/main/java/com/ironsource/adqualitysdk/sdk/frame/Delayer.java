/*
 * Posts a task to run after the given delay on the main thread's looper, through a new Handler on
 * each call.
 */
package com.ironsource.adqualitysdk.sdk.frame;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task after a delay on the main thread.
 */
final class Delayer {
    static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
