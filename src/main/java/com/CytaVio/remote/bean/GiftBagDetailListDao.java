/*
 * Despite its name, this holds one gift detail: "Gift" maps to a single GiftBagDetailDao object
 * rather than an array. It also reads the "Code" int, and Msg is inherited.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;


public class GiftBagDetailListDao extends BaseDao {
    @SerializedName("Code")
    private int code;

    /**
     * GiftBagListDao binds the same "Gift" key to a list, so each class fits only the response
     * shape it is parsed from.
     */
    @SerializedName("Gift")
    private GiftBagDetailDao mGiftBagDetailDao;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public GiftBagDetailDao getGiftBagDetailDao() {
        return mGiftBagDetailDao;
    }

    public void setGiftBagDetailDao(GiftBagDetailDao giftBagDetailDao) {
        mGiftBagDetailDao = giftBagDetailDao;
    }
}
