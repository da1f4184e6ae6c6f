/*
 * Holds one advertising parameter record that Gson fills from JSON, with the Msg field inherited
 * from BaseDao. Each field is bound by @SerializedName to a key spelled like the field name. The
 * setters assign without this. because their parameter names differ from the fields only in the
 * case of the first letter.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;


public class AdverParamDao extends BaseDao {
    /**
     * "id" is the only lower-case key, and the other five keys begin with a capital. All six
     * values are strings, and any key missing from the JSON leaves its field null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("AppName")
    private String AppName;
    @SerializedName("Channel")
    private String Channel;
    @SerializedName("Aid")
    private String Aid;
    @SerializedName("UserActionSetId")
    private String UserActionSetId;
    @SerializedName("AppSecretKey")
    private String AppSecretKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getAid() {
        return Aid;
    }

    public void setAid(String aid) {
        Aid = aid;
    }

    public String getUserActionSetId() {
        return UserActionSetId;
    }

    public void setUserActionSetId(String userActionSetId) {
        UserActionSetId = userActionSetId;
    }

    public String getAppSecretKey() {
        return AppSecretKey;
    }

    public void setAppSecretKey(String appSecretKey) {
        AppSecretKey = appSecretKey;
    }
}
