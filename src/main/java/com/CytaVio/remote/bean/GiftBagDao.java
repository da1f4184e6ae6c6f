/*
 * Gson row of a gift in the plain list, read by GiftBagPresenter from the "Gift" array. Only Name,
 * Description and EndTime are mapped, so any other keys in a row are ignored.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A gift in the plain gift list.
 */
public class GiftBagDao extends BaseDao {

    @SerializedName("Name")
    private String Name;
    @SerializedName("Description")
    private String Description;
    @SerializedName("EndTime")
    private String EndTime;

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public String getEndTime() {
        return EndTime;
    }
}
