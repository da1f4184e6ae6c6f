// Stand-in for the Guopan channel SDK's GPSDKInitResult.
package com.flamingo.sdk.access;

/** 0 ok, 1 network error, 2 config error, 3 game needs update. */
public class GPSDKInitResult {
    public int mInitErrCode;
}
