package com.CytaVio.lgame;

import android.content.Context;

import com.CytaVio.common.LApplication;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts the classes of a patch dex ahead of the app's own in the app's class loader.
 */
public class HotPatch {

    public static void inject(String dexPath) {
        try {
            ClassLoader appLoader = LApplication.getAppContext().getClassLoader();
            String optimizedDir = LApplication.getAppContext().getDir("patch_odex", Context.MODE_PRIVATE).getAbsolutePath();
            // The app loader is the parent, and the optimized dex is kept in an app-private
            // directory.
            DexClassLoader patchLoader = new DexClassLoader(dexPath, optimizedDir, null, appLoader);
            // pathList and dexElements are private fields of the platform dex loaders, so they are
            // reached by reflection through the class chain.
            Object appPathList = field(appLoader, "pathList");
            Object appElements = field(appPathList, "dexElements");
            Object patchElements = field(field(patchLoader, "pathList"), "dexElements");
            int patchLength = Array.getLength(patchElements);
            int appLength = Array.getLength(appElements);
            Object merged = Array.newInstance(appElements.getClass().getComponentType(), patchLength + appLength);
            // Lookup walks dexElements in order, so putting the patch first makes its classes
            // shadow app classes of the same name. Classes already loaded keep their old code.
            System.arraycopy(patchElements, 0, merged, 0, patchLength);
            System.arraycopy(appElements, 0, merged, patchLength, appLength);
            // This is the only change, so a failure earlier leaves the loader untouched.
            findField(appPathList, "dexElements").set(appPathList, merged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        return findField(owner, name).get(owner);
    }

    /**
     * Searches from the runtime class up to Object and throws with the field name when none
     * declares it.
     */
    private static Field findField(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
