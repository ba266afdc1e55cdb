/*
 * Receives the login SDK's init result, either success or failure.
 */
package com.mk.overseas.sdk.pay;

/**
 * 登录sdk初始化监听
 */
public interface OnSDKInitListener {
    void initSuccess();

    void initFail();
}
