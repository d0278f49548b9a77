/*
 * Base for tracking components: only dispose must be implemented, while event tracking and the
 * role create, enter-game and upgrade hooks default to doing nothing, so a subclass overrides just
 * the events it reports.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

import java.util.Map;

public abstract class RSAbsTrack {

    /**
     * Implementations must accept a null param map, as the annotation allows.
     */
    public void eventTracking(Context context,String eventName,@Nullable Map<String, Object> param){

    }
    /**
     * 角色创建时的数据收集
     *
     * @param roleInfo 收集信息model
     */
    public void roleCreate(RoleInfo roleInfo){};

    /**
     * 进入游戏的数据收集
     *
     * @param roleInfo 收集信息model
     */
    public void roleEnterGame(RoleInfo roleInfo){};

    /**
     * 玩家升级时的数据收集
     *
     * @param roleInfo 收集信息model
     */
    public void roleUpgrade(RoleInfo roleInfo){};

    /**
     * 释放收集模块的资源
     */
    public abstract void dispose();
}
