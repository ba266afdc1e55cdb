/*
 * Keeps the SDK's settings in one static map shared by every caller; the instance is created
 * lazily on the first getInstance.
 */
package com.mk.overseas.sdk;

import java.util.HashMap;

/**
 * The SDK's settings: the game puts "game_key", "game_secret" and the SDK server's base URL
 * ("sdk_url") in the params map before any request is made.
 */
public class MKOverseasSDK {
    private static MKOverseasSDK instance = null;
    private static HashMap<String, Object> paramsMap = new HashMap<String, Object>();

    public static MKOverseasSDK getInstance() {
        if (instance == null) {
            instance = new MKOverseasSDK();
        }
        return instance;
    }

    public static HashMap<String, Object> getParamsMap() {
        return paramsMap;
    }

    public String getSdkUrl() {
        // Returns null if "sdk_url" was never put; a value that is not a String throws
        // ClassCastException.
        return (String) paramsMap.get("sdk_url");
    }
}
