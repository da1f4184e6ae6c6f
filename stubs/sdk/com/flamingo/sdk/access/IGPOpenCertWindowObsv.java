// Stand-in for the Guopan channel SDK's IGPOpenCertWindowObsv.
package com.flamingo.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(GPOpenCertWindowResult result);
}
