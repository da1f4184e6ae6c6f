/*
 * Holds a single Gson-mapped "appId" string; it has no accessors and does not extend BaseDao, so
 * it carries no Msg.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;


public class FuseZFDao {

    @SerializedName("appId")
    String appId;

}
