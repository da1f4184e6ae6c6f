package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A role of the user on one server.
 */
public class RoleDao extends BaseDao {

    /**
     * Both fields are text and null when the answer lacks them.
     */
    @SerializedName("RoleId")
    private String RoleId;
    @SerializedName("RoleName")
    private String RoleName;

    public String getRoleId() {
        return RoleId;
    }

    public String getRoleName() {
        return RoleName;
    }
}
