// Stand-in for the Guopan channel SDK's IGPUploadPlayerInfoObsv.
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
