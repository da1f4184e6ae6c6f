package com.CytaVio.common;

/**
 * Role data the game reports: Scene_Id is "enterServer", "createRole", "levelUp" or another scene.
 */
public class ExtraDataInfo {

    /**
     * Scene_Id selects what the report stands for; the other fields give the role's state at that
     * scene.
     */
    private String Scene_Id;
    private String UserCode;
    private String RoleId;
    private String RoleName;
    private String ServerId;
    private String ServerName;
    /**
     * Level, Vip, Currency, Balance and Power are plain strings; nothing here parses, checks or
     * converts them.
     */
    private String Level;
    private String Vip;
    private String Currency;
    private String Balance;
    private String Power;
    private String ProcessId;
    private String RoleTime;

    /**
     * Every getter returns exactly what was set, and null for a field never set.
     */
    public String getScene_Id() {
        return Scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        Scene_Id = scene_Id;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getVip() {
        return Vip;
    }

    public void setVip(String vip) {
        Vip = vip;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    public String getRoleTime() {
        return RoleTime;
    }

    public void setRoleTime(String roleTime) {
        RoleTime = roleTime;
    }

    @Override
    public String toString() {
        // Every field is printed, and an unset field appears as "null"; the output carries role
        // and user data.
        return "ExtraDataInfo{" +
                "Scene_Id=" + Scene_Id +
                ", UserCode=" + UserCode +
                ", RoleId=" + RoleId +
                ", RoleName=" + RoleName +
                ", ServerId=" + ServerId +
                ", ServerName=" + ServerName +
                ", Level=" + Level +
                ", Vip=" + Vip +
                ", Currency=" + Currency +
                ", Balance=" + Balance +
                ", Power=" + Power +
                ", ProcessId=" + ProcessId +
                ", RoleTime=" + RoleTime +
                "}";
    }
}
