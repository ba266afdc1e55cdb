// Stand-in for the U8 platform SDK's push callback.
package com.u8.sdk.ad;

public interface OnFirebasePushListener {
    void firebaseToken(String token);

    void firebasePushMsg(String message);
}
