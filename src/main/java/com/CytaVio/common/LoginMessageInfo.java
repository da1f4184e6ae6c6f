/*
 * Holds the user code, user name and login token of a logged-in user, with plain accessors and a
 * bracketed toString for logs.
 */
package com.CytaVio.common;

public class LoginMessageInfo {
    /**
     * 用户的ID
     */
    private String UserCode;
    /**
     * 用户名
     */
    private String UserName ="";
    /**
     * 登录令牌（token）
     */
    private String LoginToken ="";

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }

    @Override
    public String toString() {
        // UserCode starts null while the other two start empty, so an unset code prints as null
        // here.
        return "【UserCode:"+ UserCode +
                ",UserName:"+ UserName +
                ",LoginToken:"+ LoginToken+"】";
    }
}
