package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;

/**
 * 社区模块接口
 */
public abstract class RSAbsBbs {

    /**
     * 初始化
     *
     * @param application Application
     * @param gameId      游戏唯一标识
     * @param appKey      AppKey
     * @param bbsCode     论坛编号
     */
    public void init(Context application, String gameId, String appKey, int bbsCode) {
    }

    /**
     * 初始化
     *
     * @param application Application
     * @param gameId      游戏唯一标识
     * @param bbsCode     论坛编号
     */
    public static void initGlobal(Context application, String gameId, int bbsCode) {
    }

    /**
     * 同步当前登录 user id
     *
     * @param application Application
     * @param userId      用户id
     */
    public static void syncGameUserId(Context application, String userId) {
    }

    ////////////////////////////////////////////Naver////////////////////////////////////////////////

    /**
     * 开启控件
     */
    public void startNaverWidget(Context context) {
    }

    /**
     * 关闭控件
     */
    public void stopNaverWidget(Context context) {
    }

    /**
     * 设置录屏
     */
    public void setNaverUseVideoRecord(Context context, boolean use) {
    }

    /**
     * 设置截图
     */
    public void setNaverUseScreenshot(Context context, boolean use) {
    }

    /**
     * 设置隐藏(开启时隐藏)
     */
    public void showNaverWidgetWhenUnloadSdk(Context context, boolean show) {
    }

    /**
     * 打开论坛首页
     */
    public void startNaverHome(Context context) {
    }

    /**
     * 打开论坛帖子
     */
    public void startNaveArticle(Context context, String articleId) {
    }

    /**
     * 打开论坛视频列表
     */
    public void startNaverAllVideos(Context context) {
    }

    /**
     * 打开论坛图片列表
     */
    public void startNaverAllImages(Context context) {
    }

    /**
     * 打开论坛帖子编辑页
     */
    public void startNaverWrite(Context context) {
    }

    /**
     * 打开论坛图片编辑页
     */
    public void startNaverImageWrite(Context context, String imagePath) {
    }

    /**
     * 打开论坛视频编辑页
     */
    public void startNaverVideoWrite(Context context, String videoPath) {
    }

    /**
     * 社区是否正在显示中
     */
    public boolean isNaverShowing(Context context) {
        // Every method here is an empty default. Subclasses override only what they support, so an
        // unsupported call does nothing and this check reports false. initGlobal and
        // syncGameUserId are static, so they are hidden rather than overridden, and calling them
        // through this type always runs these empty bodies.
        return false;
    }

    /**
     * 停止社区
     */
    public void stopNaver(Context context) {
    }

    /**
     * 设置Naver回调
     */
    public void setNaverCallback(RastarCallback callback) {
    }
}
