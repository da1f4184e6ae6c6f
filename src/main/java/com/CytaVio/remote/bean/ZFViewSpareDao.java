package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Other pay answer of an order.
 */
public class ZFViewSpareDao extends BaseDao {

    @SerializedName("OrderId")
    private String OrderId;

    /**
     * There is no getter; OrderId is only set here or by Gson.
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
