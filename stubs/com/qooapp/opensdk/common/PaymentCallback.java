// Stand-in for the QooApp store SDK's payment callback.
package com.qooapp.opensdk.common;

public interface PaymentCallback {
    void onComplete(String response);

    void onError(String error);

    void onCancel();
}
