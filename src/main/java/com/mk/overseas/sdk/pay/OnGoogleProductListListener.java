package com.mk.overseas.sdk.pay;

/**
 * 指定商品监听: initGoogleProduct takes it and calls nothing on it.
 */
public interface OnGoogleProductListListener {
}
