/*
 * Receives either a request's result string or a display-ready error message from
 * ProgressSubscriber.
 */
package com.CytaVio.remote.retrofit.progress;

public interface SubscriberOnNextListener<T> {
    void onNext(String t);

    void onError(String errorMsg);
}
