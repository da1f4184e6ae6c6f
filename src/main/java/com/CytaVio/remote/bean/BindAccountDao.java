/*
 * Reads the "OneKey" integer of a response alongside the inherited Msg; if the key is missing,
 * OneKey stays 0.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class BindAccountDao extends BaseDao {
    @SerializedName("OneKey")
    int OneKey;

    public int getOneKey() {
        return OneKey;
    }

    public void setOneKey(int oneKey) {
        OneKey = oneKey;
    }

    /**
     * Prints only OneKey and leaves out the inherited Msg.
     */
    @Override
    public String toString() {
        return "BindAccountDao{" +
                "OneKey=" + OneKey +
                '}';
    }
}
