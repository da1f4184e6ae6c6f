// Stand-in for the Guopan channel SDK's IGPSDKInnerEventObserver.
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
