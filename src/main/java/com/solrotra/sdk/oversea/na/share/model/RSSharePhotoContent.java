/*
 * Photo share payload carrying one Uri; the builder copies it into a final field at build time,
 * and getPhotoUri returns null if setPhotoUri was never called.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSSharePhotoContent extends RSShareContent<RSSharePhotoContent, RSSharePhotoContent.Builder> {
    private final Uri photoUri;

    protected RSSharePhotoContent(Builder shareBuilder) {
        super(shareBuilder);
        photoUri = shareBuilder.photoUri;
    }

    public Uri getPhotoUri() { return photoUri; }

    public static class Builder extends RSShareContent.Builder<RSSharePhotoContent, RSSharePhotoContent.Builder> {
        private Uri photoUri;

        /**
         * Returns this so the setter and build can be chained.
         */
        public Builder setPhotoUri(Uri uri) {
            photoUri = uri;
            return this;
        }

        @Override
        public RSSharePhotoContent build() {
            return new RSSharePhotoContent(this);
        }
    }
}
