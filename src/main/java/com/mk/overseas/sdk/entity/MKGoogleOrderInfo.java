/*
 * Holds a purchase's four identifiers under fixed request field names; getData returns the live
 * map, so whatever a caller puts in it goes into the request too.
 */
package com.mk.overseas.sdk.entity;

import java.util.HashMap;

/**
 * A Google purchase to be checked by the SDK server: its fields go into the order request.
 */
public class MKGoogleOrderInfo {
    private final HashMap<String, String> data = new HashMap<String, String>();

    public MKGoogleOrderInfo(String orderId, String productId, String purchaseToken, String signature) {
        data.put("order_id", orderId);
        data.put("product_id", productId);
        data.put("purchase_token", purchaseToken);
        data.put("signature", signature);
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
