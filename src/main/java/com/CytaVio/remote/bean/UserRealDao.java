/*
 * Gson answer of the real-name check. Adult stays a raw string, so callers compare it against "1"
 * or "0" rather than a boolean. Name and Card are read back as they are given.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Real-name answer of UserReal: Adult "1" adult, "0" minor.
 */
public class UserRealDao extends BaseDao {

    @SerializedName("Adult")
    private String Adult;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Card")
    private String Card;

    public String getAdult() {
        return Adult;
    }

    public String getName() {
        return Name;
    }

    public String getCard() {
        return Card;
    }
}
