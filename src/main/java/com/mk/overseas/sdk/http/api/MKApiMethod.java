/*
 * Sends SDK API requests: callers or subclasses set method and fill args, then a send method
 * builds the address from the SDK base URL plus method. It encodes args through MKHttpUtil
 * together with a value from the SDK params map, logs the request, and hands it with the caller's
 * handler to a new MKAsyncHttpClient. GET requests and getUrl put the encoded args in the query
 * string, while the post methods put them in the body. Plain get and post encode with the
 * "game_key" entry, and the order and Google posts use "game_secret".
 */
package com.mk.overseas.sdk.http.api;

import android.content.Context;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.entity.MKGoogleOrderInfo;
import com.mk.overseas.sdk.entity.MKGoogleRecoverInfo;
import com.mk.overseas.sdk.http.MKAsyncHttpClient;
import com.mk.overseas.sdk.http.MKAsyncHttpResponseHandler;
import com.mk.overseas.sdk.http.MKRequestParams;
import com.mk.overseas.sdk.util.MKHttpUtil;
import com.mk.overseas.sdk.util.MKLogger;

import java.util.HashMap;

/**
 * 请求方法基类
 */
public class MKApiMethod {
    private static String TAG = "MKOverseasSDK";

    /**
     * Appended straight after the base URL with no separator added, so the base URL or this value
     * must carry any slash; left empty, requests go to the base URL itself.
     */
    public String method = "";
    /**
     * getArgs returns this same map, so callers fill it in place before sending.
     */
    protected HashMap<String, String> args = new HashMap<String, String>();

    public HashMap<String, String> getArgs() {
        return args;
    }

    /**
     * Builds the same address that get() sends, without sending it: base B and method "login" give
     * B + "login?" followed by whatever makeRquest returns for args and game_key.
     */
    public String getUrl() {
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method + "?";

        url += MKHttpUtil.makeRquest(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key"));
        return url;
    }

    /**
     * Each call creates its own client, so no connection state is shared between requests.
     */
    public void get(MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method + "?";

        url += MKHttpUtil.makeRquest(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key"));
        MKLogger.i(TAG, url);
        client.get(url, handler);
    }

    /**
     * The URL carries no query string; the args travel in the body, and the "?" exists only in the
     * log line.
     */
    public void post(MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;

        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostData(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key")));

        MKLogger.i(TAG, url + "?" + params);
        client.post(url, params, handler);

    }

    /**
     * Merges the order record's data with args before encoding, and signs with game_secret instead
     * of game_key.
     */
    public void postGoogleOrder(MKGoogleOrderInfo googleOrderInfo, MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;

        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostGoogleData(googleOrderInfo.getData(), this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));

        MKLogger.i(TAG, url + "?" + params);
        client.post(url, params, handler);

    }

    /**
     * Same as postGoogleOrder, but takes its extra data from a recovery record.
     */
    public void postGoogleRecoverOrder(MKGoogleRecoverInfo googleRecoverInfo, MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;

        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostGoogleData(googleRecoverInfo.getData(), this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));

        MKLogger.i(TAG, url + "?" + params);
        client.post(url, params, handler);

    }

    /**
     * Same body and URL as post(handler), except the args are encoded with game_secret.
     */
    public void postOrder(MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;

        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostData(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));

        MKLogger.i(TAG, url + "?" + params);
        client.post(url, params, handler);

    }

    /**
     * The context is not passed to the client here, so the request goes out exactly as in
     * postOrder(handler).
     */
    public void postOrder(Context context, MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;

        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostData(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_secret")));

        MKLogger.i(TAG, url + "?" + params);
        client.post(url, params, handler);

    }

    /**
     * Unlike the other posts, hands the context to the client's context-taking post overload, and
     * encodes with game_key.
     */
    public void post(Context context, MKAsyncHttpResponseHandler handler) {
        MKAsyncHttpClient client = new MKAsyncHttpClient();
        String url = MKOverseasSDK.getInstance().getSdkUrl()
                + this.method;
        MKRequestParams params = new MKRequestParams(MKHttpUtil.makePostData(this.getArgs(), (String) MKOverseasSDK.getParamsMap().get("game_key")));

        MKLogger.i("url", url + "?" + params);
        client.post(context, url, params, handler);

    }

}
