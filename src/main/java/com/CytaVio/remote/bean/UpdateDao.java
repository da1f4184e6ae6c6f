/*
 * Holds the update notice nested in InitDao under "Update": flag, path, content and version, all
 * stored as strings. Unlike the other beans here, it does not extend BaseDao. Every field starts
 * as "", so a missing key reads as an empty string rather than null.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateDao {
    /**
     * The update flag is text rather than a boolean or int; this class does not define its values.
     */
    @SerializedName("Update")
    private String Update = "";
    @SerializedName("Path")
    private String Path = "";
    @SerializedName("Content")
    private String Content = "";
    /**
     * The version is kept as text; no numeric parsing happens in this class.
     */
    @SerializedName("Ver")
    private String Ver = "";

    public String getUpdate() {
        return Update;
    }

    public void setUpdate(String update) {
        Update = update;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    @Override
    public String toString() {
        return "UpdateDao{" +
                "Update='" + Update + '\'' +
                ", Path='" + Path + '\'' +
                ", Content='" + Content + '\'' +
                ", Ver='" + Ver + '\'' +
                '}';
    }
}
