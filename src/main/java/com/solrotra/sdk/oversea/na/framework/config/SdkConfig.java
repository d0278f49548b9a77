/*
 * Carries the SDK's start-up settings. Values are built up with the nested builder, which starts
 * from defaults; each setter replaces one value and returns the builder for chaining. build()
 * copies the values into a new config. All fields stay public and writable after construction.
 * initData and accountInfo are not filled by the builder, and every config opens its own SPHelper
 * named "rs_sdk_config".
 */
package com.solrotra.sdk.oversea.na.framework.config;

import android.app.Activity;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class SdkConfig {

    public Activity activity;

    public String appKey;

    public String gameId;

    public String serverId;

    public String channelId;

    public String version;

    public String extra;

    public RastarCallback callback;

    public String language;

    public boolean showLoading;

    public boolean testMode;

    public boolean debugLog;

    public boolean floatWindowEnabled;

    /**
     * The constructor leaves these as null.
     */
    public InitData initData = null;
    public AccountInfo accountInfo = null;

    public SPHelper spHelper;

    /**
     * Only build() can reach this constructor. It copies each builder value one to one, so later
     * builder changes don't affect an existing config.
     */
    private SdkConfig(SdkConfigBuilder sdkConfigBuilder) {
        this.activity = sdkConfigBuilder.activity;
        this.appKey = sdkConfigBuilder.appKey;
        this.gameId = sdkConfigBuilder.gameId;
        this.serverId = sdkConfigBuilder.serverId;
        this.channelId = sdkConfigBuilder.channelId;
        this.version = sdkConfigBuilder.version;
        this.extra = sdkConfigBuilder.extra;
        this.callback = sdkConfigBuilder.callback;
        this.language = sdkConfigBuilder.language;
        this.testMode = sdkConfigBuilder.testMode;
        this.showLoading = sdkConfigBuilder.showLoading;
        this.debugLog = sdkConfigBuilder.debugLog;
        this.floatWindowEnabled = sdkConfigBuilder.floatWindowEnabled;
        // Every built config creates a fresh SPHelper under the same fixed name.
        this.spHelper = new SPHelper("rs_sdk_config");
    }

    /**
     * Unset values keep the defaults below. Setters take any value, null included, without checks.
     */
    public static class SdkConfigBuilder{

        private Activity activity = null;

        /**
         * Unless setAppKey is called, the app key stays as this placeholder text.
         */
        private String appKey = "please set you appkey";

        private String gameId = "10000";

        private String serverId = "100";

        private String channelId = "1000";

        private String version = "1.0.0";

        private String extra = "";

        private RastarCallback callback = null;

        private boolean showLoading = true;

        private String language = "1";

        private boolean testMode = false;

        private boolean debugLog = false;

        private boolean floatWindowEnabled = false;

        public SdkConfigBuilder setActivity(Activity activity){
            this.activity = activity;
            return this;
        }

        public SdkConfigBuilder setAppKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        public SdkConfigBuilder setGameId(String gameId){
            this.gameId = gameId;
            return this;
        }

        public SdkConfigBuilder setServerId(String serverId){
            this.serverId = serverId;
            return this;
        }

        public SdkConfigBuilder setChannelId(String channelId){
            this.channelId = channelId;
            return this;
        }

        public SdkConfigBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public SdkConfigBuilder setExtra(String extra){
            this.extra = extra;
            return this;
        }

        public SdkConfigBuilder setCallback(RastarCallback callback){
            this.callback = callback;
            return this;
        }

        public SdkConfigBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public SdkConfigBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public SdkConfigBuilder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public SdkConfigBuilder setDebugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public SdkConfigBuilder setFloatWindowEnabled(boolean floatWindowEnabled) {
            this.floatWindowEnabled = floatWindowEnabled;
            return this;
        }

        /**
         * Each call returns a separate config, so one builder can produce several configs with
         * different settings.
         */
        public SdkConfig build(){
            return new SdkConfig(this);
        }

    }

}
