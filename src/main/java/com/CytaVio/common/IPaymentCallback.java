/*
 * Callback the SDK invokes with a payTrade string after payment succeeds.
 */
package com.CytaVio.common;

public interface IPaymentCallback {

    /**
     * 支付成功回调
     */
    void paySuccess(String payTrade);
}
