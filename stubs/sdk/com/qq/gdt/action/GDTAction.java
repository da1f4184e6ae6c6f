// Stand-in for the Tencent GDT user-action SDK: records calls, sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    /** Test hook: one entry per call, e.g. "logAction PURCHASE {"value":"6"}". */
    public static final List<String> calls = new ArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String action) {
        calls.add("logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add("logAction " + action + " " + params);
    }
}
