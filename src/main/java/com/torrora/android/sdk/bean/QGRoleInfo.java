/*
 * Holds one game role as eight strings, set one by one. QuickGameManager.sendRole reads each of
 * them into the body of the server's "role" request under the same name. Any field left unset is
 * read back as null.
 */
package com.torrora.android.sdk.bean;

/**
 * The game's role as the SDK reports it to its server; every field is a string.
 */
public class QGRoleInfo {

    private String roleId;
    private String roleName;
    /**
     * Numbers are held as text here too, like the VIP level and the balance below, so level 12 is
     * set as "12". This class does no parsing or range check.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String roleBalance;
    private String rolePartyName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRolePartyName() {
        return rolePartyName;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }
}
