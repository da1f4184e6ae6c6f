/*
 * Holds share data read by Gson: an id, a message and a picture string. It reads the same
 * "ShareId" key that PublicAccountDao reads.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

public class ShareBeanDao extends BaseDao {
    @SerializedName("ShareId")
    String ShareId;
    @SerializedName("ShareMsg")
    String ShareMsg;
    /**
     * Kept as the raw server string; nothing in this class loads or checks it.
     */
    @SerializedName("SharePic")
    String SharePic;

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        ShareId = shareId;
    }

    public String getShareMsg() {
        return ShareMsg;
    }

    public void setShareMsg(String shareMsg) {
        ShareMsg = shareMsg;
    }

    public String getSharePic() {
        return SharePic;
    }

    public void setSharePic(String sharePic) {
        SharePic = sharePic;
    }
}
