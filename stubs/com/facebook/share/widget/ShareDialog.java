// Stand-in for the Facebook SDK (com.facebook.share.widget): starts the Facebook screen for a share, handing it what
// is shared (ShareContent's extras), and reads its answer.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    // the stand-in always has its share screen
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (!FacebookActivity.answeredFailure(resultCode, data, callback)) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        // Before registerCallback, requestCode is 0, where the SDK's dialog uses its own share
        // request code.
        activity.startActivityForResult(content.putInto(new Intent(activity, FacebookActivity.class)), requestCode);
    }
}
