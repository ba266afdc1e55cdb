/*
 * Forwards the activity's lifecycle events and the game's login, logout and exit requests to
 * U8Platform, and turns the platform's results into messages for Unity. Every message goes to
 * GameApplication's OnUnityMessage as one string: an event name, optionally followed by "|" and
 * its data. onCreate has to run first, because it stores the activity that login and the exit
 * window use. initDone is set only by InitDone and read only by prepare.
 */
package com.obbevo.gap;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account side of the U8 platform: login, logout and the exit window, and what they tell Unity.
 */
public class U8Account {
    private Activity activity;
    private boolean initDone = false;

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
        U8Platform.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        U8Platform.getInstance().onStart(activity);
    }

    // Unity may not have been listening when init finished, so it asks again here.
    public void prepare() {
        if (initDone)
            UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onSdkInitDone");
    }

    public void InitDone() {
        initDone = true;
    }

    public void login() {
        U8Platform.getInstance().login(activity);
    }

    public void logout() {
        U8Platform.getInstance().logout();
    }

    /**
     * When the game exits, the activity stored by onCreate is finished.
     */
    public void useSDKExitWindow() {
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                activity.finish();
            }
        });
    }

    // Result 4 is a successful login; any other result is reported as a failure.
    public void onLoginResult(int result, UToken token) throws JSONException {
        // Example: result 4 sends "onLoginSuccess|{"suc":…,"userID":…}", while result 5 sends
        // "onLoginFail|5".
        if (result == 4)
            UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onLoginSuccess|" + toJson(token));
        else
            UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onLoginFail|" + result);
    }

    /**
     * Returns the new account's token JSON to the caller instead of sending a message to Unity.
     */
    public String onSwitchAccount(UToken token) throws JSONException {
        return toJson(token);
    }

    public void onLogout() {
        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onLogout");
    }

    /**
     * Builds the same four-field JSON for both login and account switch; a null token throws
     * NullPointerException at the first getter.
     */
    private String toJson(UToken token) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("suc", token.isSuc());
        json.put("userID", token.getUserID());
        json.put("username", token.getUsername());
        json.put("token", token.getToken());
        return json.toString();
    }
}
