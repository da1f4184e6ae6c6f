// Stand-in for the Guopan channel SDK's GPOpenCertWindowResult.
package com.flamingo.sdk.access;

/** 2 verified, 1 cancelled, 0 failed. */
public class GPOpenCertWindowResult {
    public int mErrCode;
}
