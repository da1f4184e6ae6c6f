/*
 * Reads a server-list response: "Code" goes into an int and the "Server" array into a list of
 * GameServerDao, beside the inherited Msg. The field names differ from the keys, so the
 * annotations, not the names, decide the mapping.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;


public class GameServerListDao extends BaseDao{
    @SerializedName("Code")
    private int code;
    @SerializedName("Server")
    private List<GameServerDao> mGameServerDaoList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<GameServerDao> getGameServerDaoList() {
        return mGameServerDaoList;
    }

    public void setGameServerDaoList(List<GameServerDao> gameServerDaoList) {
        mGameServerDaoList = gameServerDaoList;
    }
}
