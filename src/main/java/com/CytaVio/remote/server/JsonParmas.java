/*
 * Builds the JSON request body from a gid, data and version, always tags it with Type "ok", and
 * the second overload also adds a Uid. Both overloads log the finished object before returning it.
 */
package com.CytaVio.remote.server;

import com.CytaVio.utils.LLog;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonParmas {

    public static JSONObject setParmas(Object gid, Object data, Object version) {
        HashMap<String,Object> dataMaps = new HashMap<String,Object>();

        dataMaps.put(BaseInterface.Gid, gid);
        dataMaps.put(BaseInterface.DATA, data);
        dataMaps.put(BaseInterface.Type, "ok");
        dataMaps.put(BaseInterface.SDKVERSION, version);
        JSONObject dataMap = new JSONObject(dataMaps);
        // The whole body is logged at debug level on every call, data included.
        LLog.d("request input params:" + dataMap.toString());
        return dataMap;
    }

    public static JSONObject setParmas(Object gid, Object data, Object version, Object uid) {
        HashMap<String,Object> dataMaps = new HashMap<String,Object>();
        dataMaps.put(BaseInterface.Gid, gid);
        dataMaps.put(BaseInterface.DATA, data);
        dataMaps.put(BaseInterface.Type, "ok");
        dataMaps.put(BaseInterface.SDKVERSION, version);
        dataMaps.put(BaseInterface.UID, uid);
        JSONObject dataMap = new JSONObject(dataMaps);
        LLog.d("request input params:" + dataMap.toString());
        return dataMap;
    }

}
