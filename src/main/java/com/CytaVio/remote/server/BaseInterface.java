/*
 * Shared JSON key names that JsonParmas uses to build request bodies.
 */
package com.CytaVio.remote.server;

public interface BaseInterface {
        String DATA = "Data";
        String Gid = "Gid";
        String Type = "Type";
        String UID = "Uid";
        String SDKVERSION = "Version";
    }
