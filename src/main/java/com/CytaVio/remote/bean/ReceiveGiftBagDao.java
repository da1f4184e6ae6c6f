package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A gift in the claimable list: Progress is the percent left, Stock 0 means claimable, Code is the gift id.
 */
public class ReceiveGiftBagDao extends BaseDao {

    @SerializedName("Name")
    private String Name;
    @SerializedName("Description")
    private String Description;
    /**
     * Progress 30 means 30 percent of the gifts are left.
     */
    @SerializedName("Progress")
    private int Progress;
    @SerializedName("Stock")
    private int Stock;
    /**
     * A text gift id, unlike PickGiftBagDao's int Code, which is a claim result.
     */
    @SerializedName("Code")
    private String Code;

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public int getProgress() {
        return Progress;
    }

    public int getStock() {
        return Stock;
    }

    public String getCode() {
        return Code;
    }
}
