// Stand-in for the Facebook SDK (com.facebook.share.model): photos to share.
package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public Intent putInto(Intent screen) {
        ArrayList<String> urls = new ArrayList<>();
        for (SharePhoto photo : photos) {
            urls.add(String.valueOf(photo.imageUrl));
        }
        return screen.putStringArrayListExtra(EXTRA_PHOTO_URLS, urls);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        /**
         * A null photo is added to the list here, while the SDK's builder skips a null photo.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
