/*
 * Describes one entry of UnionInfoDao's "Card" array: an int type plus card, mobile, name, ID card
 * and expiry strings. Gson sets each field, and direct getters and setters expose them.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class UnionCardDao extends BaseDao {
    /**
     * Stays 0 if the key is missing; this class gives no meaning to particular values.
     */
    @SerializedName("Type")
    int Type;
    @SerializedName("Card")
    String Card;
    /**
     * Mobile is a string here, while LoginDao reads its own "Mobile" key as an int.
     */
    @SerializedName("Mobile")
    String Mobile;
    @SerializedName("Name")
    String Name;
    @SerializedName("IDCard")
    String IDCard;
    /**
     * Kept as raw text; the class does no date parsing.
     */
    @SerializedName("expDate")
    String expDate;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getCard() {
        return Card;
    }

    public void setCard(String card) {
        Card = card;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    /**
     * Prints five of the six fields and leaves out expDate. The int Type is quoted like the
     * strings.
     */
    @Override
    public String toString() {
        return "UnionCardDao{" +
                "Type='" + Type + '\'' +
                ", Card='" + Card + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Name='" + Name + '\'' +
                ", IDCard='" + IDCard + '\'' +
                '}';
    }
}
