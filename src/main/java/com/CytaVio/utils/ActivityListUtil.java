/*
 * Static list of activities registered by addActivity. clearAllActivity finishes those not already
 * finishing and empties the list. getLastActivity returns the newest entry still not finishing, or
 * null.
 */
package com.CytaVio.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open screens, finished together once a login succeeds.
 */
public class ActivityListUtil {

    /**
     * An activity stays listed until clearAllActivity runs, even after it finishes on its own. The
     * same activity added twice appears twice.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void clearAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static Activity getLastActivity() {
        // Walks from the end, so the most recently added live activity wins.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }
}
