/*
 * Holds two strings that Gson reads from "ShareId" and "PublicPic". Direct getters and setters
 * expose them with no checks.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class PublicAccountDao extends BaseDao {
    @SerializedName("ShareId")
    String ShareId;
    /**
     * Both fields stay null when their keys are missing.
     */
    @SerializedName("PublicPic")
    String PublicPic;

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        ShareId = shareId;
    }

    public String getPublicPic() {
        return PublicPic;
    }

    public void setPublicPic(String publicPic) {
        PublicPic = publicPic;
    }
}
