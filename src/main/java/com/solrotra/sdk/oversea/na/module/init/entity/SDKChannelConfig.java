/*
 * Immutable description of one packaged channel. It is built only through Builder, and InitManager
 * matches its channelId against the configured cch_id.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * 渠道打包信息
 */
public class SDKChannelConfig {
    private final String channelId;
    private final String channelName;
    private final boolean onlyChannelLogin;
    private final boolean onlyChannelPay;

    private SDKChannelConfig(Builder builder) {
        this.channelId = builder.channelId;
        this.channelName = builder.channelName;
        this.onlyChannelLogin = builder.onlyChannelLogin;
        this.onlyChannelPay = builder.onlyChannelPay;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isOnlyChannelLogin() {
        return onlyChannelLogin;
    }

    public boolean isOnlyChannelPay() {
        return onlyChannelPay;
    }

    /**
     * Values left unset stay null for the strings and false for the flags. build() copies the
     * current values, so changing the builder afterwards does not alter configs already built from
     * it.
     */
    public static class Builder {
        private String channelId;
        private String channelName;
        private boolean onlyChannelLogin;
        private boolean onlyChannelPay;

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setOnlyChannelLogin(boolean onlyChannelLogin) {
            this.onlyChannelLogin = onlyChannelLogin;
            return this;
        }

        public Builder setOnlyChannelPay(boolean onlyChannelPay) {
            this.onlyChannelPay = onlyChannelPay;
            return this;
        }

        public SDKChannelConfig build() {
            return new SDKChannelConfig(this);
        }
    }
}
