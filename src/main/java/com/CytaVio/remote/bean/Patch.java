/*
 * Describes a patch entry nested in InitDao under "Patch": an int flag, a path string and an int
 * version, all plain fields set by Gson.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class Patch  extends BaseDao{
    @SerializedName("Patch")
    int patch;
    @SerializedName("Path")
    String path;
    /**
     * The version is an int here, while UpdateDao keeps its version as a string.
     */
    @SerializedName("Ver")
    int ver;

    public int getPatch() {
        return patch;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
