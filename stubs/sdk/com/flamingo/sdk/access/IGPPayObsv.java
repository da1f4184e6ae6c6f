// Stand-in for the Guopan channel SDK's IGPPayObsv.
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
