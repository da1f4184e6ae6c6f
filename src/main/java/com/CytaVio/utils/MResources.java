/*
 * Each getter looks up a resource by name and type with getIdentifier. A name that is not found
 * gives 0, which callers must treat as no resource.
 */
package com.CytaVio.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public class MResources {

    public static int resourceId(Context context, String name, String type) {
        // The package searched is the context's own, so the resource must be present in the host
        // app under this exact name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return resourceId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return resourceId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return resourceId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return resourceId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return resourceId(context, name, "drawable");
    }
}
