// Stand-in for the Guopan channel SDK's GPPayResult.
package com.flamingo.sdk.access;

/** 0 ok, 4 cancelled (see FuseSDK.showPayResult for the other codes). */
public class GPPayResult {
    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
