package com.CytaVio.user;

import java.io.Serializable;

/**
 * A saved login record: the name and password (or last code) and how it logged in.
 */
public class LoginUser implements Serializable {

    /**
     * Fixed, so records saved earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public enum LoginType {
        /**
         * Enums serialize by name, so renaming a constant breaks records already saved.
         */
        PHONE_CODE, ACCOUNT_PWD, FAST_LOGIN
    }

    private String name;
    private String psw;
    private LoginType type;

    /**
     * The type stays null with this constructor.
     */
    public LoginUser(String name, String psw) {
        this.name = name;
        this.psw = psw;
    }

    public LoginUser(String name, String psw, LoginType type) {
        this(name, psw);
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
