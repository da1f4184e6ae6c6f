/*
 * Wraps a role list response: an int status from "Code" and a list of RoleDao from "Role", both
 * read by Gson.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*角色列表*/
public class RoleListDao extends BaseDao {
    @SerializedName("Code")
    private int code;

    /**
     * Null, not empty, when "Role" is absent. The getter hands out this same list object.
     */
    @SerializedName("Role")
    private List<RoleDao> mRoleDaoList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RoleDao> getRoleDaoList() {
        return mRoleDaoList;
    }

    public void setRoleDaoList(List<RoleDao> roleDaoList) {
        mRoleDaoList = roleDaoList;
    }
}
