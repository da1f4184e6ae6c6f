/*
 * Holds the startup configuration sent by the server, which Gson fills through the @SerializedName
 * keys. Several keys differ from their field names; for example, the JSON key "onlineTime" fills
 * onLineTime. The nested UpdateDao, NoticeDao and Patch objects and a list of AdverParamDao are
 * parsed in the same pass. Every field has a getter and a setter that read or write it directly,
 * with no checks.
 */
package com.CytaVio.remote.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitDao extends BaseDao {
    //qq
    @SerializedName("QQ")
    String QQ;
    //手机
    @SerializedName("Phone")
    String phone;
    //用户协议
    @SerializedName("Agreement")
    String agreement;
    //隐私协议
    @SerializedName("Privacy")
    String privacy;
    /**
     * Kept as the raw text of the "Login" key; nothing in this class parses or checks it.
     */
    @SerializedName("Login")
    String Login;
    //在线时长
    @SerializedName("onlineTime")
    int onLineTime;
    /**
     * Filled from "andOnlineTime", separately from onLineTime above. Like every int here, it stays
     * 0 when the key is missing from the JSON.
     */
    @SerializedName("andOnlineTime")
    int andOnlineTime;
    //Update
    @SerializedName("Update")
    UpdateDao Update;
    //Notice
    @SerializedName("Notice")
    NoticeDao Notice;
    //Channel
    @SerializedName("Channel")
    String Channel;
    //QQ群
    @SerializedName("QQGroup")
    String qqGroup;
    //补丁
    @SerializedName("Patch")
    Patch patch;
    //新qq
    @SerializedName("NewQQ")
    String newQQ;
    /**
     * Gson builds this list from the "AdverParam" array. It is null, not empty, when the key is
     * absent, so check it before iterating.
     */
    @SerializedName("AdverParam")
    List<AdverParamDao> mAdverParamDaos;

    //是否开启礼包
    @SerializedName("Gift")
    int isOPenGift;
    /**
     * Has no initial value, so it stays null when the server omits "H5LoginLink".
     */
    @SerializedName("H5LoginLink")
    String h5LoginLink;

    @SerializedName("SimulatorMsg")
    String simulatorMsg;//模拟器描述
    //是否真实限制
    @SerializedName("realRestriction")
    int realRestriction;


    /**
     * Builds a debug string from twelve fields. It leaves out patch, the ad list, the gift flag,
     * the H5 link, the simulator text and realRestriction. The two int times are printed inside
     * quotes like the strings. Update and Notice print through their own toString, or as null when
     * absent.
     */
    @Override
    public String toString() {
        return "InitDao{" +
                "QQ='" + QQ + '\'' +
                ", phone='" + phone + '\'' +
                ", agreement='" + agreement + '\'' +
                ", privacy='" + privacy + '\'' +
                ", Login='" + Login + '\'' +
                ", onLineTime='" + onLineTime + '\'' +
                ", andOnlineTime='" + andOnlineTime + '\'' +
                ", Update=" + Update +
                ", Notice=" + Notice +
                ", Channel='" + Channel + '\'' +
                ", qqGroup='" + qqGroup + '\'' +
                ", newQQ='" + newQQ + '\'' +
                '}';
    }

    public NoticeDao getNotice() {
        return Notice;
    }

    public void setNotice(NoticeDao notice) {
        Notice = notice;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public UpdateDao getUpdate() {
        return Update;
    }

    public void setUpdate(UpdateDao update) {
        Update = update;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public int getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(int onLineTime) {
        this.onLineTime = onLineTime;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public Patch getPatch() {
        return patch;
    }

    public void setPatch(Patch patch) {
        this.patch = patch;
    }

    public String getNewQQ() {
        return newQQ;
    }

    public void setNewQQ(String newQQ) {
        this.newQQ = newQQ;
    }

    /**
     * Returns the list object itself, so edits made through it change this configuration.
     */
    public List<AdverParamDao> getAdverParamDaos() {
        return mAdverParamDaos;
    }

    public void setAdverParamDaos(List<AdverParamDao> adverParamDaos) {
        mAdverParamDaos = adverParamDaos;
    }

    public String getH5LoginLink() {
        return h5LoginLink;
    }

    public void setH5LoginLink(String h5LoginLink) {
        this.h5LoginLink = h5LoginLink;
    }

    public int getAndOnlineTime() {
        return andOnlineTime;
    }

    public void setAndOnlineTime(int andOnlineTime) {
        this.andOnlineTime = andOnlineTime;
    }

    /**
     * Returns the raw int from the "Gift" key. This class does not define which values mean on,
     * and a missing key gives 0.
     */
    public int getIsOPenGift() {
        return isOPenGift;
    }

    public void setIsOPenGift(int isOPenGift) {
        this.isOPenGift = isOPenGift;
    }

    public String getSimulatorMsg() {
        return simulatorMsg;
    }

    public void setSimulatorMsg(String simulatorMsg) {
        this.simulatorMsg = simulatorMsg;
    }

    /**
     * Raw int from "realRestriction"; 0 when the key is missing, with no range check.
     */
    public int getRealRestriction() {
        return realRestriction;
    }

    public void setRealRestriction(int realRestriction) {
        this.realRestriction = realRestriction;
    }
}
