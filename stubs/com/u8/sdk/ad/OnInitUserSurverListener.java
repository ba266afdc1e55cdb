// Stand-in for the U8 platform SDK's survey callback.
package com.u8.sdk.ad;

public interface OnInitUserSurverListener {
    void initUserSurver(Boolean hasSurvey);
}
