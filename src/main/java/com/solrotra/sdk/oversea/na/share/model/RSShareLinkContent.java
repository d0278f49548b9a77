/*
 * Share payload holding one link Uri, copied from the builder at build time; a link that was never
 * set stays null. Setters return the builder so calls chain, e.g. new
 * Builder().setLinkUri(uri).build().
 */
package com.solrotra.sdk.oversea.na.share.model;

import android.net.Uri;

public class RSShareLinkContent extends RSShareContent<RSShareLinkContent, RSShareLinkContent.Builder> {
    private final Uri linkUri;

    protected RSShareLinkContent(Builder shareBuilder) {
        super(shareBuilder);
        linkUri = shareBuilder.linkUri;
    }

    public Uri getLinkUri() { return linkUri; }

    public static class Builder extends RSShareContent.Builder<RSShareLinkContent, RSShareLinkContent.Builder> {
        private Uri linkUri;

        public Builder setLinkUri(Uri uri) {
            linkUri = uri;
            return this;
        }

        @Override
        public RSShareLinkContent build() {
            // A setter called on the builder after this does not change the returned object.
            return new RSShareLinkContent(this);
        }
    }
}
