/*
 * Reads the "Offline" integer into forceOffline beside the inherited Msg; without that key the
 * value stays 0.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class ForceOfflineDao extends BaseDao {
    @SerializedName("Offline")
    int forceOffline;

    public int getForceOffline() {
        return forceOffline;
    }

    public void setForceOffline(int forceOffline) {
        this.forceOffline = forceOffline;
    }
}
