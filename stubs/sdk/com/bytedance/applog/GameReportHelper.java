// Stand-in for the Toutiao (bytedance) GameReportHelper: records the game events into AppLog.calls.
package com.bytedance.applog;

/**
 * Each method only appends to AppLog.calls; the real helper reports the event through AppLog.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.calls.add("onEventRegister " + method + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.calls.add("onEventLogin " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.calls.add("onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.calls.add("onEventUpdateLevel " + level);
    }
}
