/*
 * Receives a login's result: the user data with its signature, or a failure.
 */
package com.mk.overseas.sdk.pay;

/**
 * 登录事件监听
 */
public interface OnSDKLoginStateListener {
    void loginSuccess(String data, String signature);

    void loginFail();
}
