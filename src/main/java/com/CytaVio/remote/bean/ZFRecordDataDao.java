/*
 * Gson row of one recharge record. Every field, including Amount, Status and Time, stays the raw
 * string, so formatting, status mapping and date parsing are left to whoever displays the record.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One order of the recharge records.
 */
public class ZFRecordDataDao extends BaseDao {

    @SerializedName("OrderId")
    private String OrderId;
    @SerializedName("Subject")
    private String Subject;
    @SerializedName("Amount")
    private String Amount;
    @SerializedName("Status")
    private String Status;
    @SerializedName("Time")
    private String Time;

    public String getOrderId() {
        return OrderId;
    }

    public String getSubject() {
        return Subject;
    }

    public String getAmount() {
        return Amount;
    }

    public String getStatus() {
        return Status;
    }

    public String getTime() {
        return Time;
    }
}
