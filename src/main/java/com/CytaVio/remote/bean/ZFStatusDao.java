/*
 * Gson answer of an order status check. Status and Amount are strings, while New and JrttAmount
 * are ints. A missing int key therefore reads as 0, and a missing string key reads as null.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Order check answer: Status "0" paid, "1" not yet.
 */
public class ZFStatusDao extends BaseDao {

    @SerializedName("Status")
    private String Status;
    @SerializedName("BillNo")
    private String BillNo;
    @SerializedName("New")
    private int New;
    @SerializedName("Amount")
    private String Amount;
    @SerializedName("JrttAmount")
    private int JrttAmount;

    public String getStatus() {
        return Status;
    }

    public String getBillNo() {
        return BillNo;
    }

    public int getNew() {
        return New;
    }

    public String getAmount() {
        return Amount;
    }

    public int getJrttAmount() {
        return JrttAmount;
    }

    @Override
    public String toString() {
        // Lists all five fields unquoted, so a null Status prints as the word null and a Status of
        // "0" prints as Status=0.
        return "ZFStatusDao{" +
                "Status=" + Status +
                ", BillNo=" + BillNo +
                ", New=" + New +
                ", Amount=" + Amount +
                ", JrttAmount=" + JrttAmount +
                "}";
    }
}
