// Stand-in for the Guopan channel SDK's GPExitResult.
package com.flamingo.sdk.access;

/** 1 exit, 6 dialog failed, 7 dialog closed. */
public class GPExitResult {
    public int mResultCode;
}
