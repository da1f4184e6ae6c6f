package com.CytaVio.common;

/**
 * What the game fills in for a payment; the price comes from ProductId on the server.
 */
public class PaymentInfo {

    /**
     * All fields start null and hold strings exactly as the game sets them; nothing here validates
     * them.
     */
    private String UserCode;
    private String RoleId;
    private String RoleName;
    private String ServerId;
    private String ServerName;
    private String Level;
    private String Vip;
    private String Currency;
    private String Balance;
    private String BillNo;
    /**
     * The amount is looked up from this id on the server, so the class has no price field.
     */
    private String ProductId;
    private String ExtraInfo;
    private String PartyName;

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

    /**
     * BillNo and ExtraInfo are kept as given and never parsed here.
     */
    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getExtraInfo() {
        return ExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        ExtraInfo = extraInfo;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    @Override
    public String toString() {
        // Every field is printed, and an unset one shows as "null"; the output includes user and
        // role data.
        return "PaymentInfo{" +
                "UserCode=" + UserCode +
                ", RoleId=" + RoleId +
                ", RoleName=" + RoleName +
                ", ServerId=" + ServerId +
                ", ServerName=" + ServerName +
                ", Level=" + Level +
                ", Vip=" + Vip +
                ", Currency=" + Currency +
                ", Balance=" + Balance +
                ", BillNo=" + BillNo +
                ", ProductId=" + ProductId +
                ", ExtraInfo=" + ExtraInfo +
                ", PartyName=" + PartyName +
                "}";
    }
}
