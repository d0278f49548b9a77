/*
 * Keeps the most recently reported RoleInfo in memory. Role creation, entering the game and
 * leveling up each replace it with the object passed in. getRoleInfo returns null until one of
 * them has been called.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

/**
 * 保存游戏最近一次上报的角色
 */
public class RoleInfoHolder {

    private RoleInfo roleInfo;

    public RoleInfoHolder(Context context) {
    }

    public void onRoleCreate(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void onRoleEnterGame(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void onRoleUpgrade(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
