/*
 * Carries the login result from the server: user code, name and token strings, plus int flags for
 * mobile, ID card, one-key, login status, registration, real-name checks and adulthood. Gson fills
 * it through @SerializedName keys. The four identity strings start as "", and two flags start at
 * non-zero values, so a missing key leaves 1 or -1 instead of 0.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录基本信息
 */
public class LoginDao extends BaseDao {
    /**
     * These four strings start as "", so they are non-null when their keys are missing from the
     * JSON.
     */
    @SerializedName("UserCode")
    String UserCode = "";
    @SerializedName("UserName")
    String UserName = "";
    @SerializedName("LoginToken")
    String LoginToken = "";
    @SerializedName("SecretToken")
    String SecretToken = "";
    @SerializedName("Mobile")
    int Mobile;
    @SerializedName("IDCard")
    int IDCard;
    @SerializedName("OneKey")
    int OneKey;
    /**
     * Unlike the strings above, MobileNum and AccountName have no initial value and stay null when
     * absent.
     */
    @SerializedName("MobileNum")//本机手机号
    String MobileNum;
    @SerializedName("AccountName")
    String AccountName;
    @SerializedName("LoginStatus")//登录状态
    int loginStatus;
    @SerializedName("Register")//注册
    int register;
    /**
     * Defaults to 1 when the "IDCardKey" key is missing, whereas the other int flags here default
     * to 0.
     */
    @SerializedName("IDCardKey")//是否实名验证
    int shouldRealNameValidate = 1;
    @SerializedName("Adult")//是否成年，-1为默认值
    int Adult = -1;
    String password = "";
    String isFastLogin = "0";

    /**
     * Raw int from "OneKey"; 0 when the key is missing.
     */
    public int getOneKey() {
        return OneKey;
    }

    public void setOneKey(int oneKey) {
        OneKey = oneKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getSecretToken() {
        return SecretToken;
    }

    public void setSecretToken(String secretToken) {

    }

    public int getMobile() {
        return Mobile;
    }

    public void setMobile(int mobbile) {
        Mobile = mobbile;
    }

    public int getIDCard() {
        return IDCard;
    }

    public void setIDCard(int IDCard) {
        this.IDCard = IDCard;
    }

    public String getMobileNum() {
        return MobileNum;
    }

    public void setMobileNum(String mobileNum) {
        MobileNum = mobileNum;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getShouldRealNameValidate() {
        return shouldRealNameValidate;
    }

    public void setShouldRealNameValidate(int shouldRealNameValidate) {
        this.shouldRealNameValidate = shouldRealNameValidate;
    }

    public String getIsFastLogin() {
        return isFastLogin;
    }

    /**
     * Accepts any string; this class does not limit the value to "0" or any other set.
     */
    public void setIsFastLogin(String isFastLogin) {
        this.isFastLogin = isFastLogin;
    }

    public int getAdult() {
        return Adult;
    }

    public void setAdult(int adult) {
        Adult = adult;
    }

    /**
     * Prints the server-side fields for debugging but leaves out password, isFastLogin and
     * shouldRealNameValidate. MobileNum is printed without quotes, while most other values are
     * quoted.
     */
    @Override
    public String toString() {
        return "LoginDao{" +
                "UserCode='" + UserCode + '\'' +
                ", UserName='" + UserName + '\'' +
                ", LoginToken='" + LoginToken + '\'' +
                ", SecretToken='" + SecretToken + '\'' +
                ", Mobile=" + Mobile +
                ", IDCard=" + IDCard +
                ", OneKey=" + OneKey +
                ", MobileNum=" + MobileNum +
                ", AccountName='" + AccountName + '\'' +
                ", loginStatus='" + loginStatus + '\'' +
                ", register='" + register + '\'' +
                ", Adult='" + Adult + '\'' +
                '}';
    }
}
