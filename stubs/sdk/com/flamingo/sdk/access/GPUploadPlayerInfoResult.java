// Stand-in for the Guopan channel SDK's GPUploadPlayerInfoResult.
package com.flamingo.sdk.access;

/** 0 ok. */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
