/*
 * Public share entry that forwards both methods to the single FacebookShareImpl instance.
 * shareToFacebook passes a URI with a ShareType code, share passes a typed content object, and
 * results arrive through the callback.
 */
package com.solrotra.sdk.oversea.facebook.share;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;

public class RSFBShare extends RSAbsShare {

    @Override
    public void shareToFacebook(Activity activity, Uri uri, int shareType, RastarCallback callback) {
        FacebookShareImpl.getInstance().shareMedia(activity, uri, shareType, callback);
    }

    @Override
    public void share(Activity activity, RSShareContent shareContent, RastarCallback callback) {
        FacebookShareImpl.getInstance().shareContent(activity, shareContent, callback);
    }
}
