/*
 * Turns Unity's purchase JSON into PayParams and starts the platform payment on the activity
 * stored by onCreate. The result then goes back to Unity as "onPayResult|result|msg".
 */
package com.obbevo.gap;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.PayParams;
import com.u8.sdk.platform.U8Platform;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment side of the U8 platform: fills the pay parameters from Unity's JSON and reports the
 * result back to Unity.
 */
public class U8Purchase {
    private Activity activity;

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.activity = activity;
    }

    // Malformed JSON throws, and StartPurchase logs it.
    public void Pay(String payInfo) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        PayParams params = new PayParams();
        // For a missing key, optString gives "" and optInt gives 0, so absent fields are sent
        // empty or zero instead of failing; only buyNum has its own default of 1.
        params.setProductId(json.optString("productId"));
        params.setProductName(json.optString("productName"));
        params.setPrice(json.optInt("price"));
        params.setBuyNum(json.optInt("buyNum", 1));
        params.setServerId(json.optString("serverId"));
        params.setRoleId(json.optString("roleId"));
        params.setRoleName(json.optString("roleName"));
        params.setOrderID(json.optString("orderID"));
        params.setExtension(json.optString("extension"));
        U8Platform.getInstance().pay(activity, params);
    }

    public void onPayResult(int result, String msg) {
        // msg is appended as it is, so a "|" inside it cannot be told apart from the separator.
        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onPayResult|" + result + "|" + msg);
    }
}
