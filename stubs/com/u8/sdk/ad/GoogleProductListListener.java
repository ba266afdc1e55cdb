// Stand-in for the U8 platform SDK's product list callback.
package com.u8.sdk.ad;

public interface GoogleProductListListener {
    void onGoogleProductList(String productList);
}
