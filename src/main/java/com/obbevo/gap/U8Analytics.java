/*
 * Passes Unity's custom events to U8Platform, and also the activity's destroy event.
 */
package com.obbevo.gap;

import android.app.Activity;

import com.u8.sdk.platform.U8Platform;

import java.util.HashMap;

/**
 * Analytics side of the U8 platform: Unity's custom events.
 */
public class U8Analytics {

    public void commitCustomEvent(String eventId, HashMap<String, String> eventData) {
        U8Platform.getInstance().customEvent(eventId, eventData);
    }

    public void onDestroy(Activity activity) {
        U8Platform.getInstance().onDestroy(activity);
    }
}
