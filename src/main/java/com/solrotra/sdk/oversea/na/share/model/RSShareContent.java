/*
 * Generic base for immutable share payloads, each built through a matching Builder whose build
 * returns the concrete content type P.
 */
package com.solrotra.sdk.oversea.na.share.model;

public abstract class RSShareContent<P extends RSShareContent, B extends RSShareContent.Builder> {
    protected RSShareContent(Builder shareBuilder) {
    }

    public static abstract class Builder<P extends RSShareContent, B extends RSShareContent.Builder> {
        public abstract P build();
    }
}
