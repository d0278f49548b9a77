/*
 * Thin wrapper over the Glink SDK's static calls: init, the widget, home and write screens, and
 * stop each pass their arguments straight through, so all lasting state lives inside Glink rather
 * than in this object. setCallback registers seven Glink listeners. Each listener moves onto the
 * UI thread with InternalAPI.runOnUIThread and reports one RastarResult with a fixed code to the
 * same RastarCallback.
 */
package com.solrotra.sdk.oversea.naver.bbs;

import android.content.Context;

import com.naver.glink.android.sdk.Glink;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

public class NaverBbsManager {
    private static NaverBbsManager instance = null;

    private NaverBbsManager() {}

    public static NaverBbsManager getInstance() {
        synchronized (NaverBbsManager.class) {
            // the instance is never stored, so each call gets a new (stateless) manager
            return instance == null ? new NaverBbsManager() : instance;
        }
    }

    public void init(Context context, String cafeId, String menuId, int orientation) {
        Glink.init(context, cafeId, menuId, orientation);
    }

    public void startWidget(Context context) {
        Glink.startWidget(context);
    }

    public void stopWidget(Context context) {
        Glink.stopWidget(context);
    }

    public void startHome(Context context) {
        Glink.startHome(context);
    }

    public void startWrite(Context context) {
        Glink.startWrite(context);
    }

    /**
     * The image path is handed to Glink unchanged; this method does no checks of its own on it.
     */
    public void startImageWrite(Context context, String imagePath) {
        Glink.startImageWrite(context, imagePath);
    }

    /**
     * The video path likewise goes to Glink as given.
     */
    public void startVideoWrite(Context context, String videoPath) {
        Glink.startVideoWrite(context, videoPath);
    }

    public void stop(Context context) {
        Glink.stop(context);
    }

    /**
     * The null check on callback is made inside each runnable, when an event is delivered, so
     * passing null still registers every listener and each one simply reports nothing.
     */
    public void setCallback(final RastarCallback callback) {
        // Glink start maps to code 6004 and stop, below, to 6005; neither carries data.
        Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
            @Override
            public void onSdkStarted() {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6004, null, "开始回调NaverSDK"));
                        }
                    }
                });
            }
        });

        Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
            @Override
            public void onSdkStopped() {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6005, null, "结束回调NaverSDK"));
                        }
                    }
                });
            }
        });

        // A completed cafe join is reported as 6001, with no data.
        Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
            @Override
            public void onJoined() {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6001, null, "cafe注册成功"));
                        }
                    }
                });
            }
        });

        // The menu id and the image and video counts are not forwarded; the caller learns only
        // that an article was posted, via code 6002.
        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
            @Override
            public void onPostedArticle(int menuId, int imageCount, int videoCount) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6002, null, "上传成功"));
                        }
                    }
                });
            }
        });

        // The comment's article id is dropped; code 6003 is what separates a posted comment from a
        // posted article, since both carry the same message text.
        Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
            @Override
            public void onPostedComment(int articleId) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6003, null, "上传成功"));
                        }
                    }
                });
            }
        });

        // A tap on the widget's screenshot button reports 6006 without any image data.
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6006, null, "截屏完成"));
                        }
                    }
                });
            }
        });

        // filePath is final so the runnable can capture it; 6007 is the only event here that
        // carries data, namely the recorded file's path.
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(final String filePath) {
                InternalAPI.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(new RastarResult(6007, filePath, "录制视频完成"));
                        }
                    }
                });
            }
        });
    }

}
