/*
 * Holds the descriptive text of one gift bag, read by Gson from lower-case JSON keys unlike the
 * capitalised keys of the other beans, and inherits Msg. Every field is a String, including the
 * level, value and time fields, so no number or date parsing happens in this class.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;


public class GiftBagSummaryDao extends BaseDao{
    /**
     * The only field whose name differs from its key: JSON "content" fills giftBagContent, so
     * renaming the field keeps the mapping, while changing the annotation string breaks it.
     */
    @SerializedName("content")
    private String giftBagContent;
    @SerializedName("receiveTime")
    private String receiveTime;
    /**
     * Numeric-looking text such as needLevel stays a string, so "10" sorts before "9" unless it is
     * parsed first.
     */
    @SerializedName("needLevel")
    private String needLevel;
    @SerializedName("value")
    private String value;
    @SerializedName("effectiveTime")
    private String effectiveTime;
    @SerializedName("useDescription")
    private String useDescription;





    public String getGiftBagContent() {
        return giftBagContent;
    }

    public void setGiftBagContent(String giftBagContent) {
        this.giftBagContent = giftBagContent;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getNeedLevel() {
        return needLevel;
    }

    public void setNeedLevel(String needLevel) {
        this.needLevel = needLevel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getUseDescription() {
        return useDescription;
    }

    public void setUseDescription(String useDescription) {
        this.useDescription = useDescription;
    }
}
