/*
 * Wraps a gift bag list response: an int status from "Code" and the entries from the "Gift" array,
 * each parsed as MyGiftBagDao.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyGiftBagListDao extends BaseDao {
    @SerializedName("Code")
    private int code;
    /**
     * Null rather than empty when "Gift" is absent. The getter returns this same list.
     */
    @SerializedName("Gift")
    List<MyGiftBagDao> mMyGiftBagDaoList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MyGiftBagDao> getMyGiftBagDaoList() {
        return mMyGiftBagDaoList;
    }

    public void setMyGiftBagDaoList(List<MyGiftBagDao> myGiftBagDaoList) {
        mMyGiftBagDaoList = myGiftBagDaoList;
    }
}
