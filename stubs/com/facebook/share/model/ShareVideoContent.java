// Stand-in for the Facebook SDK (com.facebook.share.model): a video post to share.
package com.facebook.share.model;

import android.content.Intent;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    @Override
    public Intent putInto(Intent screen) {
        return screen.putExtra(EXTRA_VIDEO_URL, String.valueOf(video.localUrl));
    }

    public static class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
