// Stand-in for the Guopan channel SDK's GPQueryCertInfo.
package com.flamingo.sdk.access;

public class GPQueryCertInfo {
    public boolean mHasCertified;
    public int mAge;
}
