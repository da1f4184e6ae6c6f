package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Bind-phone answer: Mobile 0 means the phone is bound.
 */
public class BindPhoneDao extends BaseDao {

    /**
     * A missing Mobile field reads as 0, the same value as bound.
     */
    @SerializedName("Mobile")
    private int Mobile;

    public int getMobile() {
        return Mobile;
    }
}
