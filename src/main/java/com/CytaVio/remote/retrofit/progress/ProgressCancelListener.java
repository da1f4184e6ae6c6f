/*
 * A callback for cancelling a running request; ProgressSubscriber implements it.
 */
package com.CytaVio.remote.retrofit.progress;

public interface ProgressCancelListener {
    void onCancelProgress();
}
