// Stand-in for the Guopan channel SDK's IGPExitObsv.
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
