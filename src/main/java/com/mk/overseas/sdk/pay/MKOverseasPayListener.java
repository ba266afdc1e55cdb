/*
 * Receives the payment flow's init result, its product list and each purchase outcome.
 */
package com.mk.overseas.sdk.pay;

/**
 * 支付监听
 */
public interface MKOverseasPayListener {
    void initSuccess(int payType);

    void productCallback(String productList);

    void payOrderCheck();

    void payCancelCallback();

    void payFailCallback();
}
