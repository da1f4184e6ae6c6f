/*
 * Carries the "Msg" text shared by the response beans that extend it; because it is Serializable,
 * those subclasses can go through Java serialization.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseDao implements Serializable {
    @SerializedName("Msg")
    String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
