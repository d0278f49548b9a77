/*
 * Video share payload with a title, a description and a video Uri, all optional: the builder
 * copies whichever were set into final fields at build time and leaves the rest null.
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSShareVideoContent extends RSShareContent<RSShareVideoContent, RSShareVideoContent.Builder> {
    private final String contentTitle;
    private final String contentDescription;
    private final Uri videoUri;

    /**
     * Copies all three fields in one step, so the built object reflects the builder exactly as it
     * was when build ran.
     */
    protected RSShareVideoContent(Builder shareBuilder) {
        super(shareBuilder);
        this.contentTitle = shareBuilder.contentTitle;
        this.contentDescription = shareBuilder.contentDescription;
        this.videoUri = shareBuilder.videoUri;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public static class Builder extends RSShareContent.Builder<RSShareVideoContent, RSShareVideoContent.Builder> {
        private String contentTitle;
        private String contentDescription;
        private Uri videoUri;

        /**
         * Setters can be called in any order and each returns the builder for chaining; calling
         * one twice keeps the last value.
         */
        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setVideoUri(Uri uri) {
            videoUri = uri;
            return this;
        }

        @Override
        public RSShareVideoContent build() {
            return new RSShareVideoContent(this);
        }
    }
}
