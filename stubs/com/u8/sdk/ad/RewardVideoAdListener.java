// Stand-in for the U8 platform SDK's reward video callbacks.
package com.u8.sdk.ad;

public interface RewardVideoAdListener {
    void onRequestADSuccess();

    void onRequestADFail(int code);

    void onRewardVideoAdComplete();

    void onRewardVideoAdCancel();

    void onRewardVideoAdClose(Boolean isSucceed);

    void onRewardVideoAdSkipped();
}
