// Stand-in for the Guopan channel SDK's IGPSDKInitObsv.
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
