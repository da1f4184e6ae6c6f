/*
 * Reads the "Account" array of a response into a list of AccountDao, beside the inherited Msg. The
 * list is null when the key is absent, so check it before iterating.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;


public class FindAccountDao extends BaseDao {
    @SerializedName("Account")
    List<AccountDao> accountDaoList;

    public List<AccountDao> getAccountDaoList() {
        return accountDaoList;
    }

    public void setAccountDaoList(List<AccountDao> accountDaoList) {
        this.accountDaoList = accountDaoList;
    }
}
