/*
 * Text share payload: setMessageContent stores the string on the builder and build copies it into
 * a final field. The built message therefore cannot change afterwards, and the builder can be
 * reused for further messages. The class is final, unlike the other content types.
 */
package com.solrotra.sdk.oversea.na.share.model;

public final class RSShareMessageContent extends RSShareContent<RSShareMessageContent, RSShareMessageContent.Builder> {
    private final String messageContent;

    protected RSShareMessageContent(Builder shareBuilder) {
        super(shareBuilder);
        messageContent = shareBuilder.messageContent;
    }

    public String getMessageContent() { return messageContent; }

    public static class Builder extends RSShareContent.Builder<RSShareMessageContent, RSShareMessageContent.Builder> {
        private String messageContent;

        public Builder setMessageContent(String content) {
            this.messageContent = content;
            return this;
        }

        @Override
        public RSShareMessageContent build() {
            return new RSShareMessageContent(this);
        }
    }

}
