/*
 * Base type for a LiveOps push implementation: subclasses must supply init and dispose, and
 * override only the operations they support, since every other method is an empty default.
 * PushManager forwards five of these calls, so one that is not overridden is a silent no-op.
 */
package com.solrotra.sdk.oversea.na.push;

import android.app.Activity;
import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

public abstract class RSAbsPush {
    /**
     * 初始化推送相关的处理
     */
    public abstract void init(Activity activity);

    /**
     * Abstract, like init, so every concrete push component has to implement both.
     */
    public abstract void dispose();

    /**
     * 启动/停止LiveOps服务
     *
     * @param enabled true：启动LiveOps服务;false: 停止LiveOps服务
     */
    public void enableLiveOpsService(Context context, boolean enabled) {

    }

    /**
     * 设置通知的过滤条件
     */
    public void setLiveOpsTargetUserDate(Context context, String extKey, String extValue) {

    }

    /**
     * 设置通知选项
     */
    public void setLiveOpsNotificationOption(Context context, int mode, int format) {

    }

    /**
     * 请求LiveOps popup弹窗的配置信息
     */
    public void requestLiveOpsPopupResources(Context context, RastarCallback callback) {

    }

    /**
     * 设置Notification的图标
     */
    public void setLiveOpsNotificationIconStyle(Context context, String smallIconDrawableName, String largeIconDrawableName, int showInLockScreen){

    }

    /**
     * 设置客户端推送事件
     */
    public void setLiveOpsNormalClientPushEvent(Context context, int id, String pushMessage, int timeInSecond, boolean repeatable) {

    }

    public void setUserId(String userId) {
    }
}
