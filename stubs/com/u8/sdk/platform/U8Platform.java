// Stand-in for the U8 platform SDK (sign-in, payment, ads, push, survey, analytics, customer
// service): no U8 service is reached. It prints and keeps each call it is asked, and answers
// through the listener it was given: init 1, login 4 with a guest token, logout, a fully watched
// reward ad, a push token, no survey, the product list a test set ("[]" otherwise), a confirmed
// exit window, and every payment unpaid unless a test's own call sets it paid. A test may drive
// any other answer through the kept listeners.
package com.u8.sdk.platform;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.PayParams;
import com.u8.sdk.ad.GoogleProductListListener;
import com.u8.sdk.ad.OnFirebasePushListener;
import com.u8.sdk.ad.OnInitUserSurverListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class U8Platform {
    private static U8Platform instance;

    /** Every call asked of the SDK, as "name" or "name argument…". */
    public final List<String> calls = new ArrayList<>();
    /** The listener init was given. */
    public U8InitListener listener;
    /** The listener of the last reward ad. */
    public RewardVideoAdListener rewardVideoAdListener;
    /** When false, a reward ad is only requested: its listener is kept and gets no answer. */
    public boolean playRewardAds = true;
    /** What getGoogleProductList answers. */
    public String productList = "[]";
    private boolean paid = false;

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    /** Only a test's own call may make payments paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void call(String what) {
        System.out.println("[U8] " + what);
        calls.add(what);
    }

    public void init(Activity activity, U8InitListener listener) {
        call("init");
        this.listener = listener;
        listener.onInitResult(1, "init success");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) { call("onCreate"); }
    public void onStart(Activity activity) { call("onStart"); }
    public void onStop(Activity activity) { call("onStop"); }
    public void onDestroy(Activity activity) { call("onDestroy"); }

    public void login(Activity activity) {
        call("login");
        String userId = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        listener.onLoginResult(4, new UToken(true, userId, "Guest", UUID.randomUUID().toString()));
    }

    public void logout() {
        call("logout");
        listener.onLogout();
    }

    public void showAccountCenter(int loading) { call("showAccountCenter " + loading); }

    public void exitSDK(U8ExitListener exitListener) {
        call("exitSDK");
        exitListener.onGameExit();
    }

    public void pay(Activity activity, PayParams params) {
        call("pay " + params);
        listener.onPayResult(paid ? 10 : 11, paid ? "paid" : "unpaid");
    }

    public void customEvent(String eventId, Map<String, String> eventData) {
        call("customEvent " + eventId + " " + eventData);
    }

    public void getFirebasePushData(OnFirebasePushListener pushListener) {
        call("getFirebasePushData");
        pushListener.firebaseToken("push-" + UUID.randomUUID());
    }

    public void initUserSurver(String gameId, String vestId, String userId, OnInitUserSurverListener surveyListener) {
        call("initUserSurver " + gameId + " " + vestId + " " + userId);
        surveyListener.initUserSurver(false);
    }

    public void openUserSurveyActivity() { call("openUserSurveyActivity"); }
    public void showConversation() { call("showConversation"); }

    public void gameRewardVideoAd(Activity activity, RewardVideoAdInfo adInfo, RewardVideoAdListener adListener) {
        call("gameRewardVideoAd " + adInfo);
        rewardVideoAdListener = adListener;
        if (playRewardAds) {
            adListener.onRequestADSuccess();
            adListener.onRewardVideoAdComplete();
            adListener.onRewardVideoAdClose(true);
        }
    }

    public void getGoogleProductList(String productIds, GoogleProductListListener productListener) {
        call("getGoogleProductList");
        productListener.onGoogleProductList(productList);
    }
}
