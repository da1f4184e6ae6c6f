/*
 * Gson row of the account lookup answer; each field maps to the JSON key of the same name. There
 * are only getters, so values come solely from parsing. LastTime stays the raw string and is not
 * turned into a date here.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One account seen from this device (FindAccount).
 */
public class AccountDao extends BaseDao {

    @SerializedName("UserCode")
    private String UserCode;
    @SerializedName("UserName")
    private String UserName;
    @SerializedName("Mobile")
    private String Mobile;
    @SerializedName("LastGame")
    private String LastGame;
    @SerializedName("LastTime")
    private String LastTime;

    public String getUserCode() {
        return UserCode;
    }

    public String getUserName() {
        return UserName;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getLastGame() {
        return LastGame;
    }

    public String getLastTime() {
        return LastTime;
    }
}
