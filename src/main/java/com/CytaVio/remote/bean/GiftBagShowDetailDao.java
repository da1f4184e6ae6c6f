/*
 * Holds one key/value pair given to the constructor. There are no setters, so a row cannot change
 * after it is built.
 */
package com.CytaVio.remote.bean;

/**
 * One summary row of a gift's detail.
 */
public class GiftBagShowDetailDao extends BaseDao {

    private String key;
    private String value;

    public GiftBagShowDetailDao(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
