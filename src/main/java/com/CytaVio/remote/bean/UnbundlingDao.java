/*
 * Extends BindPhoneDao with a user name from "UserName" and an int "OneKey" flag. One parse fills
 * these fields together with those inherited from BindPhoneDao.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class UnbundlingDao extends BindPhoneDao {
    @SerializedName("UserName")
    String name;
    @SerializedName("OneKey")
    int OneKey;

    public int getOneKey() {
        return OneKey;
    }

    public void setOneKey(int oneKey) {
        OneKey = oneKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Also prints Msg, a field inherited from BindPhoneDao rather than declared in this class.
     */
    @Override
    public String toString() {
        return "UnbundlingDao{" +
                "OneKey=" + OneKey +
                ", name='" + name + '\'' +
                "，Msg=" + Msg +
                '}';
    }
}
