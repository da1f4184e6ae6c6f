// Stand-in for the Toutiao (bytedance) AppLog SDK: records calls, sends nothing.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    /** Test hook: one entry per call, e.g. "onEventV3 create_role_over_10_minutes {...}". */
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, InitConfig config) {
        calls.add("init " + config.aid + " " + config.channel);
    }

    public static void setEnableLog(boolean enable) {
        calls.add("setEnableLog " + enable);
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        calls.add("onEventV3 " + event + " " + params);
    }
}
