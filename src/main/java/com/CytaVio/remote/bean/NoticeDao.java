/*
 * Holds a notice as Gson parses it: an int flag from "Notice" and its text from "Content". InitDao
 * carries one of these under its own "Notice" key.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class NoticeDao extends BaseDao{
    @SerializedName("Notice")
    int Notice;
    @SerializedName("Content")
    String Content;

    public int getNotice() {
        return Notice;
    }

    public void setNotice(int notice) {
        Notice = notice;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * InitDao.toString() embeds this text, so a missing Content shows there as null.
     */
    @Override
    public String toString() {
        return "NoticeDao{" +
                "Notice=" + Notice +
                ", Content=" + Content +
                '}';
    }
}
