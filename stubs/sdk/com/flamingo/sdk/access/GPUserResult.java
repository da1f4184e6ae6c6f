// Stand-in for the Guopan channel SDK's GPUserResult.
package com.flamingo.sdk.access;

/** 0 ok, 1 fail. */
public class GPUserResult {
    public int mErrCode;
}
