/*
 * Mutable game role record with string fields for role, server, party, balance, VIP level, extra
 * data and creation time, serialized to JSON by toString. Only role ID, server ID, role name,
 * level and server name have getters. The other fields are set here and leave the object only
 * through the JSON.
 */
package com.solrotra.sdk.oversea.na.module.collect.entity;

import com.google.gson.Gson;

/**
 * 游戏角色信息（字段名即 SDKConstants.ROLEINFO_* 的键）
 */
public class RoleInfo {

    private String roleId;
    private String serverId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private String partyName;
    private String balance;
    private String vip;
    private String extra;
    private String createtime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * 角色的 JSON
     */
    @Override
    public String toString() {
        // Gson uses the field names as JSON keys and omits null fields by default, so unset values
        // are absent; for example, a record with only roleId set produces a single roleId key. A
        // new Gson instance is created on each call.
        return new Gson().toJson(this);
    }
}
