/*
 * Answer for the Alipay view of an order. Its one field, OrderId, can only be written, through
 * setOrderId; no getter is declared here.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Alipay answer of an order.
 */
public class ZFViewAlipayDao extends BaseDao {

    @SerializedName("OrderId")
    private String OrderId;

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
