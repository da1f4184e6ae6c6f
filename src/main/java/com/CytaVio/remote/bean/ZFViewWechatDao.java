package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay answer of an order.
 */
public class ZFViewWechatDao extends BaseDao {

    @SerializedName("OrderId")
    private String OrderId;

    /**
     * There is no getter; OrderId is only set here or by Gson.
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
