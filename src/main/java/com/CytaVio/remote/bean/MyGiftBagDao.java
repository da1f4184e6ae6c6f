/*
 * Describes one claimed gift bag. Gson reads it from the "gift", "time" and "card" keys into name,
 * pickTime and giftBagCode. MyGiftBagListDao holds a list of these.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class MyGiftBagDao extends BaseDao {
    @SerializedName("id")
    private int id;
    @SerializedName("gift")
    private String name;
    /**
     * Kept as the server's text; no date parsing is done here.
     */
    @SerializedName("time")
    private String pickTime;
    @SerializedName("card")
    private String giftBagCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getGiftBagCode() {
        return giftBagCode;
    }

    public void setGiftBagCode(String giftBagCode) {
        this.giftBagCode = giftBagCode;
    }
}
