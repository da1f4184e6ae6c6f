/*
 * Holds string parameters in a HashMap and offers typed getters that parse the stored string again
 * on each call. The getters return boxed types, so a missing key yields null instead of a default
 * value.
 */
package com.CytaVio.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用来实现统一传入参数
 */
public class SDKParams {
    private Map<String, String> configs = new HashMap<String, String>();

    /**
     * 创建一个空的SDKParams
     * 构造函数
     */
    public SDKParams() {

    }

    /**
     * Every entry of the given map is copied, so later changes to that map don't affect this
     * object. A null map gives an empty instance.
     */
    public SDKParams(Map<String, String> vParamsMap) {
        this();
        if (vParamsMap != null) {
            Set<String> keys = vParamsMap.keySet();
            for (String key : keys) {
                put(key, vParamsMap.get(key));
            }
        }

    }
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key whose stored value is null.
     */
    public String getString(String key) {
        if(configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public Integer getInt(String key) {
        String val = getString(key);
        // A value that does not parse, such as "1.5" or "abc", throws NumberFormatException; "42"
        // returns 42. The same applies to the other numeric getters.
        return val == null ? null : Integer.parseInt(val);
    }

    public Float getFloat(String key) {
        String val = getString(key);
        return val == null ? null : Float.parseFloat(val);
    }

    public Double getDouble(String key) {
        String val = getString(key);
        return val == null ? null : Double.parseDouble(val);
    }

    public Long getLong(String key) {
        String val = getString(key);
        return val == null ? null : Long.parseLong(val);
    }

    public Boolean getBoolean(String key) {
        String val = getString(key);
        // parseBoolean returns true only for "true", ignoring case, so "yes" or "1" gives false
        // instead of an error.
        return val == null ? null : Boolean.parseBoolean(val);
    }

    public Short getShort(String key) {
        String val = getString(key);
        return val == null ? null : Short.parseShort(val);
    }

    /**
     * Values outside the byte range throw, for example "300"; getShort does the same outside
     * -32768 to 32767.
     */
    public Byte getByte(String key) {
        String val = getString(key);
        return val == null ? null : Byte.parseByte(val);
    }

    @Override
    public String toString() {
        // Each entry is written as key=value followed by a newline, in HashMap order, which is not
        // insertion order. An empty map gives an empty string.
        Set<String> keys = configs.keySet();
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(k).append("=").append(configs.get(k)).append("\n");
        }
        return sb.toString();
    }
}
