/*
 * A recovery carries the same four named fields as an order, so it only hands them up.
 */
package com.mk.overseas.sdk.entity;

/**
 * A Google subscription purchase to be restored: the same fields as an order.
 */
public class MKGoogleRecoverInfo extends MKGoogleOrderInfo {
    public MKGoogleRecoverInfo(String orderId, String productId, String purchaseToken, String signature) {
        super(orderId, productId, purchaseToken, signature);
    }
}
