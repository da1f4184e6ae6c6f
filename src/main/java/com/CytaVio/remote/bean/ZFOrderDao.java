/*
 * Gson answer for a newly created order; each field maps to the JSON key of the same name. Amount
 * and every id stay strings exactly as the server sent them, so no number parsing or rounding
 * happens here. There are only getters, so the order's values come solely from the parsed answer.
 * Url is the address of the pay page.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An order created by Pay/Order, with the pay page's Url.
 */
public class ZFOrderDao extends BaseDao {

    @SerializedName("Subject")
    private String Subject;
    @SerializedName("Amount")
    private String Amount;
    @SerializedName("OrderId")
    private String OrderId;
    @SerializedName("ProductId")
    private String ProductId;
    @SerializedName("RoleId")
    private String RoleId;
    @SerializedName("RoleName")
    private String RoleName;
    @SerializedName("ServerId")
    private String ServerId;
    @SerializedName("ServerName")
    private String ServerName;
    @SerializedName("Url")
    private String Url;

    public String getSubject() {
        return Subject;
    }

    public String getAmount() {
        return Amount;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getServerId() {
        return ServerId;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getUrl() {
        return Url;
    }
}
