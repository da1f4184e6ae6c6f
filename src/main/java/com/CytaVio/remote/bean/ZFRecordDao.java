/*
 * Wraps a record list from the "Data" key as an array of ZFRecordDataDao.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class ZFRecordDao extends  BaseDao{
    @SerializedName("Data")
    ZFRecordDataDao[] Data;


    /**
     * Returns the array itself, so writes to its slots change this object. It is null when "Data"
     * is absent.
     */
    public ZFRecordDataDao[] getData() {
        return Data;
    }

    public void setData(ZFRecordDataDao[] data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "PayRecordDao{" +
                "Data='" + Data+ '\'' +
                '}';
    }
}
