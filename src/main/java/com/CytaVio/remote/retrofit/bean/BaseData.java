/*
 * Holds one server response envelope as Gson maps it from the JSON keys Code, Gid, Version, Msg,
 * Data and UID. It also carries decodeData, which LInterceptorUtil fills with the decrypted or
 * synthesized payload before it serializes the object back to JSON. RxHelper then branches on Code
 * and reads decodeData, so that field is what carries the usable result.
 */
package com.CytaVio.remote.retrofit.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseData<T> implements Serializable {
    @SerializedName("Code")
    public int Code;
    @SerializedName("Gid")
    public String Gid = "";
    @SerializedName("Version")
    public String Version = "";
    @SerializedName("Msg")
    public String Msg = "";
    @SerializedName("Data")
    public String Data;
    @SerializedName("UID")
    public String UID = "";
    /**
     * Without SerializedName, Gson reads and writes this field under the key "decodeData". That is
     * how the decrypted payload survives the interceptor's re-serialization and reaches the
     * converter and RxHelper.
     */
    public String decodeData;

    public BaseData() {
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getDecodeData() {
        return decodeData;
    }

    public void setDecodeData(String decodeData) {
        this.decodeData = decodeData;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getGid() {
        return Gid;
    }

    public void setGid(String Gid) {
        this.Gid = Gid;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    @Override
    public String toString() {
        return "BaseData{" +
                "Msg='" + Msg + '\'' +
                ", Data='" + Data + '\'' +
                ", Code=" + Code +
                ", Gid='" + Gid + '\'' +
                ", Version='" + Version + '\'' +
                ", decodeData=" + decodeData +
                ", UID=" + UID +
                '}';
    }
}
