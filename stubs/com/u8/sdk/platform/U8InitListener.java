// Stand-in for the U8 platform SDK's main callback, given to init.
package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {
    void onInitResult(int result, String msg);

    void onLoginResult(int result, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int result, String msg);

    void onBindAccountResult(int result, String msg);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onShareResult(int result, String msg);
}
