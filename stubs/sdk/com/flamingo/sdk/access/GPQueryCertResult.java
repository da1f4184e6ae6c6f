// Stand-in for the Guopan channel SDK's GPQueryCertResult.
package com.flamingo.sdk.access;

/** 0 ok. */
public class GPQueryCertResult {
    public int mErrCode;
}
