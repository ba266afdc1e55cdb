/*
 * Sends the push token to Unity as "onPushToken|token", and forwards the activity's stop to
 * U8Platform.
 */
package com.obbevo.gap;

import android.app.Activity;

import com.u8.sdk.platform.U8Platform;
import com.unity3d.player.UnityPlayer;

/**
 * Push side of the U8 platform: hands the push token to Unity.
 */
public class U8RemotePush {

    public void setToken(String token) {
        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onPushToken|" + token);
    }

    public void onStop(Activity activity) {
        U8Platform.getInstance().onStop(activity);
    }
}
