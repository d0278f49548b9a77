/*
 * Shares links, photos and videos through the Facebook ShareDialog and reports each outcome as a
 * RastarResult on a callback. A single instance registers a handler once, so activity results for
 * its request code reach the inherited CallbackManager and then the dialog listeners. shareMedia
 * and shareContent first settle login. Then dispatchMedia picks a branch by ShareType code and
 * dispatchContent by content class, and both end in shareLink, sharePhoto or shareVideo. Result
 * codes here: 3001 success, 3002 unknown type, 3003 cancel or failure, 3004 dialog unavailable.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.FacebookCoreBase;
import com.solrotra.sdk.oversea.facebook.user.RSFBUser;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.share.ShareType;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareVideoContent;

class FacebookShareImpl extends FacebookCoreBase {
    private static final String LOG_TAG = "RSFBShareImpl: ";
    /**
     * The same request code is used for the RSCallbackManager handler and for every dialog
     * registration; they must match, or share results never reach the listeners.
     */
    private static final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.FBShare.toRequestCode();
    private static FacebookShareImpl instance = null;

    private FacebookShareImpl() {
        super();

        // This runs only once, because getInstance builds the object only once. The handler
        // returns whether the CallbackManager handled the result.
        RSCallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // REQUEST_CODE is passed explicitly because this callback receives only resultCode
                // and data.
                return callbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
            }
        });
    }

    static FacebookShareImpl getInstance() {
        // Locking on the class object means concurrent first calls create one instance and
        // register one handler.
        synchronized (FacebookShareImpl.class) {
            if(instance == null) {
                FacebookShareImpl.instance = new FacebookShareImpl();
            }

            return FacebookShareImpl.instance;
        }
    }

    /**
     * 分享媒体
     * @param activity activity context
     * @param resourceUri 媒体资源
     * @param shareType 媒体类型
     * @param callback 回调
     */
    public void shareMedia(final Activity activity, final Uri resourceUri, final int shareType, final RastarCallback callback) {
        if(isTokenExpired()) {
            // 用户token过期,这个过程并不主动发起facebook的登录
            dispatchMedia(activity, resourceUri, shareType, callback);
            return;
        }

        // This is reached only with a current unexpired token. login gets an empty string, and the
        // share goes ahead only when login reports 2001.
        RSFBUser user = new RSFBUser();
        user.login(activity, "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Login results are mapped to share results: 2001 shares, 2003 becomes 3003 "Share
                // user canceled.", and any other code becomes 3003 with a login-failure message.
                switch (result.code) {
                    case 2001:
                        dispatchMedia(activity, resourceUri, shareType, callback);
                        break;

                    case 2003:
                        // The callback may be null; every branch checks it before use, so with
                        // null the outcome is dropped.
                        if(callback != null) {
                            callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                        }
                        break;

                    default:
                        if(callback != null) {
                            callback.onResult(new RastarResult(3003, null, "Share to facebook failed: login to facebook failed.."));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 分享内容
     * @param activity activity context
     * @param content 内容
     * @param callback 回调
     */
    public void shareContent(final Activity activity, final RSShareContent content, final RastarCallback callback) {
        if(isTokenExpired()) {
            // 用户token过期,这个过程并不主动发起facebook的登录
            dispatchContent(activity, content, callback);
            return;
        }

        // Same login handling as shareMedia: 2001 dispatches, 2003 reports a cancel, and any other
        // code reports a login failure, all as 3003.
        RSFBUser user = new RSFBUser();
        user.login(activity, "", new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                switch (result.code) {
                    case 2001:
                        dispatchContent(activity, content, callback);
                        break;

                    case 2003:
                        if(callback != null) {
                            callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                        }
                        break;

                    default:
                        if(callback != null) {
                            callback.onResult(new RastarResult(3003, null, "Share to facebook failed: login to facebook failed.."));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 媒体分发
     * @param activity activity
     * @param resourceUri 媒体文件
     * @param shareType 媒体类型
     * @param callback 回调
     */
    private void dispatchMedia(Activity activity, Uri resourceUri, int shareType, RastarCallback callback) {
        // For example, SHARE_IMAGE with a URI goes to sharePhoto. A code matching none of the
        // three constants reports 3002 at once, and no dialog is created.
        switch (shareType) {
            case ShareType.SHARE_URL:
                this.shareLink(activity, resourceUri, callback);
                break;

            case ShareType.SHARE_IMAGE:
                this.sharePhoto(activity, resourceUri, callback);
                break;

            case ShareType.SHARE_VIDEO:
                this.shareVideo(activity, resourceUri, callback);
                break;

            default:
                if(callback != null) {
                    callback.onResult(new RastarResult(3002, null, "Unknown share type."));
                }
                break;
        }
    }

    /**
     * 分发分享
     * @param activity activity
     * @param content 数据内容
     * @param callback 回调
     */
    private void dispatchContent(Activity activity, RSShareContent content, RastarCallback callback) {
        // Content is matched by runtime class in the order link, photo, video. Null content or any
        // other subclass fails every check and reports 3002.
        if(content instanceof RSShareLinkContent) {
            RSShareLinkContent linkContent = (RSShareLinkContent)content;
            this.shareLink(activity, linkContent.getLinkUri(), callback);
        } else if(content instanceof RSSharePhotoContent) {
            RSSharePhotoContent photoContent = (RSSharePhotoContent)content;
            this.sharePhoto(activity, photoContent.getPhotoUri(), callback);
        } else if(content instanceof RSShareVideoContent) {
            RSShareVideoContent videoContent = (RSShareVideoContent)content;
            this.shareVideo(activity, videoContent.getVideoUri(), callback);
        } else {
            if(callback != null) {
                callback.onResult(new RastarResult(3002, null, "Unknown share type."));
            }
        }
    }

    /**
     * 分享链接
     *
     * @param activity activity
     * @param resourceUri 链接
     * @param callback 回调
     */
    private void shareLink(final Activity activity, Uri resourceUri, final RastarCallback callback) {
        // If the dialog cannot show link content, the method reports 3004 and stops; no dialog is
        // built.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The content carries only the link URL.
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(resourceUri)
                    .build();

            // Each share creates a new dialog and listener, while the CallbackManager is the
            // instance-wide one from the base class.
            final ShareDialog mShareDialog = new ShareDialog(activity);
            // The listener is registered with the shared callbackManager under REQUEST_CODE, so a
            // result forwarded by the RSCallbackManager handler reaches it.
            mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(callback != null) {
                        // The success payload is Sharer.Result serialised to JSON by Gson. Cancel
                        // and error both use 3003 and differ only in the message.
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if(callback != null) {
                        // The error text embeds the exception's toString().
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                }
            }, REQUEST_CODE);

            // show is posted to the UI thread, so callers need not be on it. The listener is
            // registered before show is posted.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mShareDialog.show(shareLinkContent);
                }
            });
        } else {
            if(callback != null) {
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share link."));
            }
        }
    }

    /**
     * 分享图片
     *
     * @param activity activity
     * @param resourceUri 图片
     * @param callback 回调
     */
    private void sharePhoto(final Activity activity, Uri resourceUri, final RastarCallback callback) {
        // A photo dialog that cannot be shown yields 3004, as in shareLink.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            LogUtils.d(LOG_TAG, "Share photo to Facebook");

            // The photo is given by URL, and the content holds exactly this one photo.
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setImageUrl(resourceUri)
                    .build();

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();

            final ShareDialog mShareDialog = new ShareDialog(activity);
            // Same outcome mapping as shareLink: 3001 with a Gson payload, otherwise 3003.
            mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                }
            }, REQUEST_CODE);

            // Display is posted to the UI thread after the listener is registered.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mShareDialog.show(sharePhotoContent);
                }
            });
        } else {
            LogUtils.d(LOG_TAG + "You need to install Facebook app to share photo.");
            if(callback != null) {
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share photo."));
            }
        }
    }

    /**
     * 分享视频
     *
     * @param activity activity
     * @param resourceUri 视频
     * @param callback 回调
     */
    private void shareVideo(final Activity activity, Uri resourceUri, final RastarCallback callback) {
        // A video dialog that cannot be shown yields 3004.
        if(ShareDialog.canShow(ShareVideoContent.class)) {
            // setLocalUrl is used, so the URI is taken as the location of a local video file.
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(resourceUri)
                    .build();

            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();
            LogUtils.d(LOG_TAG, "Share video to facebook");

            final ShareDialog mShareDialog = new ShareDialog(activity);
            // Same outcome mapping as the other two share methods.
            mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3001, new Gson().toJson(result), "Share to facebook success"));
                    }
                }

                @Override
                public void onCancel() {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3003, null, "Share user canceled."));
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if(callback != null) {
                        callback.onResult(new RastarResult(3003, null, String.format("Share to facebook error: %s", error.toString())));
                    }
                }
            }, REQUEST_CODE);

            // Display is posted to the UI thread after the listener is registered.
            InternalAPI.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mShareDialog.show(shareVideoContent);
                }
            });
        } else {
            LogUtils.d(LOG_TAG + "You need to install Facebook app to share video.");
            if(callback != null) {
                callback.onResult(new RastarResult(3004, null, "You need to install Facebook app to share video."));
            }
        }
    }
}
