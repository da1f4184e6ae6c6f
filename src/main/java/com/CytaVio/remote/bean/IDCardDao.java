/*
 * Reads the "IDCard" and "Adult" integers of a response beside the inherited Msg.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class IDCardDao extends BaseDao{
    /**
     * Has no initialiser, so a missing "IDCard" key reads as 0.
     */
    @SerializedName("IDCard")
    int IDCard;
    /**
     * Starts at -1 so that a response without "Adult" can be told apart from one that sends 0.
     * Gson keeps this initialiser because the class has an implicit no-argument constructor.
     */
    @SerializedName("Adult")
    int Adult=-1;

    public int getIDCard() {
        return IDCard;
    }

    public void setIDCard(int IDCard) {
        this.IDCard = IDCard;
    }

    public int getAdult() {
        return Adult;
    }

    public void setAdult(int adult) {
        Adult = adult;
    }

    /**
     * Puts Adult on a new line and leaves out the inherited Msg.
     */
    @Override
    public String toString() {
        return "IDCardDao{" +
                "IDCard=" + IDCard +
                "\nAdult=" + Adult +
                '}';
    }
}
