package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One gift's detail; GiftBagSummary is a flat object read back through its Map text.
 */
public class GiftBagDetailDao extends BaseDao {

    @SerializedName("Name")
    private String Name;
    @SerializedName("LeaveCount")
    private int LeaveCount;
    @SerializedName("LeaveTime")
    private String LeaveTime;
    /**
     * Typed Object, so Gson fills a Map whose numbers are Double: a count of 5 reads back as 5.0.
     */
    @SerializedName("GiftBagSummary")
    private Object GiftBagSummary;

    public String getName() {
        return Name;
    }

    public int getLeaveCount() {
        return LeaveCount;
    }

    public String getLeaveTime() {
        return LeaveTime;
    }

    public Object getGiftBagSummary() {
        return GiftBagSummary;
    }
}
