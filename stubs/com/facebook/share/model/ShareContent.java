// Stand-in for the Facebook SDK (com.facebook.share.model): what a ShareDialog shares. It hands what it shares on to
// the share screen (FacebookActivity) as extras: EXTRA_LINK_URL, EXTRA_PHOTO_URLS or EXTRA_VIDEO_URL.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public static final String EXTRA_LINK_URL = "com.facebook.share.link_url";
    public static final String EXTRA_PHOTO_URLS = "com.facebook.share.photo_urls";
    public static final String EXTRA_VIDEO_URL = "com.facebook.share.video_url";

    public abstract Intent putInto(Intent screen);
}
