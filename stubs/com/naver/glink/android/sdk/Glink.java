// Stand-in for the Naver Cafe SDK (com.naver.glink.android.sdk): the cafe screens and the widget. The start calls
// open a screen (fire onSdkStarted if none was open), stop closes it (fires onSdkStopped if one was open);
// startWidget/stopWidget only show or hide the widget. getScreen()/isWidgetStarted() tell the state.
// Whoever plays the screens (a run or a test) does the player's actions there: join(), postArticle(), postComment()
// while a screen is open, tapScreenshot(), finishRecord() while the widget shows; each fires the listener set.
package com.naver.glink.android.sdk;

import android.content.Context;

public final class Glink {
    private static String screen = null;
    private static boolean widgetStarted = false;

    private static OnSdkStartedListener onSdkStartedListener;
    private static OnSdkStoppedListener onSdkStoppedListener;
    private static OnJoinedListener onJoinedListener;
    private static OnPostedArticleListener onPostedArticleListener;
    private static OnPostedCommentListener onPostedCommentListener;
    private static OnWidgetScreenshotClickListener onWidgetScreenshotClickListener;
    private static OnRecordFinishListener onRecordFinishListener;

    private Glink() {}

    // the stand-in needs no cafe ids
    public static void init(Context context, String cafeId, String menuId, int orientation) {
    }

    public static void startWidget(Context context) {
        widgetStarted = true;
    }

    public static void stopWidget(Context context) {
        widgetStarted = false;
    }

    public static void startHome(Context context) {
        start("home");
    }

    public static void startWrite(Context context) {
        start("write");
    }

    public static void startImageWrite(Context context, String imagePath) {
        start("image write " + imagePath);
    }

    public static void startVideoWrite(Context context, String videoPath) {
        start("video write " + videoPath);
    }

    public static void stop(Context context) {
        if (screen != null) {
            screen = null;
            if (onSdkStoppedListener != null) {
                onSdkStoppedListener.onSdkStopped();
            }
        }
    }

    public static void join() {
        if (screen != null && onJoinedListener != null) {
            onJoinedListener.onJoined();
        }
    }

    public static void postArticle(int menuId, int imageCount, int videoCount) {
        if (screen != null && onPostedArticleListener != null) {
            onPostedArticleListener.onPostedArticle(menuId, imageCount, videoCount);
        }
    }

    public static void postComment(int articleId) {
        if (screen != null && onPostedCommentListener != null) {
            onPostedCommentListener.onPostedComment(articleId);
        }
    }

    public static void tapScreenshot() {
        if (widgetStarted && onWidgetScreenshotClickListener != null) {
            onWidgetScreenshotClickListener.onScreenshotClick();
        }
    }

    public static void finishRecord(String filePath) {
        if (widgetStarted && onRecordFinishListener != null) {
            onRecordFinishListener.onRecordFinished(filePath);
        }
    }

    public static String getScreen() {
        return screen;
    }

    public static boolean isWidgetStarted() {
        return widgetStarted;
    }

    private static void start(String newScreen) {
        boolean wasStarted = screen != null;
        screen = newScreen;
        if (!wasStarted && onSdkStartedListener != null) {
            onSdkStartedListener.onSdkStarted();
        }
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
        onSdkStartedListener = listener;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
        onSdkStoppedListener = listener;
    }

    public static void setOnJoinedListener(OnJoinedListener listener) {
        onJoinedListener = listener;
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
        onPostedArticleListener = listener;
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener listener) {
        onPostedCommentListener = listener;
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        onWidgetScreenshotClickListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        onRecordFinishListener = listener;
    }

    public interface OnSdkStartedListener {
        void onSdkStarted();
    }

    public interface OnSdkStoppedListener {
        void onSdkStopped();
    }

    public interface OnJoinedListener {
        void onJoined();
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }

    public interface OnPostedCommentListener {
        void onPostedComment(int articleId);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String filePath);
    }
}
