// Stand-in for the Guopan channel SDK's IGPUserObsv.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
