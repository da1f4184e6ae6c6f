package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Claim answer: Code 0 granted, 1 claimed before, 2 none left, 3 closed; Card is the gift code.
 */
public class PickGiftBagDao extends BaseDao {

    @SerializedName("Code")
    private int Code;
    /**
     * Code is an int, so a missing field reads as 0, the granted value.
     */
    @SerializedName("Card")
    private String Card;

    public int getCode() {
        return Code;
    }

    public String getCard() {
        return Card;
    }
}
