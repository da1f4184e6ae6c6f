/*
 * Reads a gift-list response: "Code" goes into an int and the "Gift" array into a list of
 * ReceiveGiftBagDao, beside the inherited Msg.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftBagListDao extends BaseDao {
    @SerializedName("Code")
    private int code;
    /**
     * Gson expects a JSON array under "Gift" here, so an object in that place makes parsing fail.
     */
    @SerializedName("Gift")
    List<ReceiveGiftBagDao> mReceiveGiftBagDaoList;

    public List<ReceiveGiftBagDao> getReceiveGiftBagDaoList() {
        return mReceiveGiftBagDaoList;
    }

    public void setReceiveGiftBagDaoList(List<ReceiveGiftBagDao> receiveGiftBagDaoList) {
        mReceiveGiftBagDaoList = receiveGiftBagDaoList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
