package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A game server the user has roles on.
 */
public class GameServerDao extends BaseDao {

    /**
     * Ids are text, so compare ServerId values with equals, not ==.
     */
    @SerializedName("ServerId")
    private String ServerId;
    @SerializedName("ServerName")
    private String ServerName;

    public String getServerId() {
        return ServerId;
    }

    public String getServerName() {
        return ServerName;
    }
}
