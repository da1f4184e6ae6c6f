// Stand-in for the Guopan channel SDK's Callback.
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
