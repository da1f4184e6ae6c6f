/*
 * Wraps the "Card" array as an ArrayList of UnionCardDao.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnionInfoDao extends BaseDao {
    @SerializedName("Card")
    ArrayList<UnionCardDao> Card;

    public ArrayList<UnionCardDao> getCard() {
        return Card;
    }

    public void setCard(ArrayList<UnionCardDao> card) {
        Card = card;
    }

    /**
     * Printing the list shows each card through UnionCardDao.toString(), or null if no array was
     * sent.
     */
    @Override
    public String toString() {
        return "UnionInfoDao{" +
                "Card=" + Card +
                '}';
    }
}
