// Stand-in for the U8 platform SDK's exit window callback.
package com.u8.sdk.platform;

public interface U8ExitListener {
    void onGameExit();
}
