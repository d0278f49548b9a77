/*
 * Runs SDK start-up: reads the bundled config asset, builds the shared user session and picks a
 * channel, then asks the server for init data. A request that fails or cannot be parsed is retried
 * up to twice. After the last failure, cached data from an earlier success is used, then a bundled
 * default file. Whichever data is chosen goes through applyInitData, which starts the user,
 * float-window and pay modules and reports the result through the stored callback. The session
 * must be built by loadConfiguration before requestInit runs, because requestInit reads its
 * preferences.
 */
package com.solrotra.sdk.oversea.na.module.init;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig.SdkConfigBuilder;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;
import com.solrotra.sdk.oversea.na.framework.utils.InitChecker;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyzer;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.track.TrackManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * init 执行者
 */
public class InitManager {
    /**
     * 当前的 Activity 对象
     */
    private Activity activity;
    /**
     * Bound to the looper of the thread that constructs this manager, so delayed retries run on
     * that thread; the constructing thread must have a Looper.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set by init before anything else runs; every success and failure path below reports through
     * this field rather than through a parameter.
     */
    private RastarCallback callback;
    private String tag = "InitManager";

    public InitManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any failure here (version mismatch or unreadable asset) reports code 1002 and returns before
     * tracking or the network request. Only a fully loaded config leads on to requestInit(0).
     */
    private void loadConfiguration(String apiKey, RastarCallback callback) {
        Properties prop = new Properties();
        try {
            try (InputStream configStream = activity.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
                prop.load(configStream);
            }

            String sdkVersion = prop.getProperty("sdk_version");
            // The key must equal this exact string. A missing key gives null and fails the same
            // way, and the session is then never built.
            if (!"2.1.4".equals(sdkVersion)) {
                String message = "rastar_na_config.ini file sdk_version mismatching code version. please check config file.";
                LogUtils.d(message);
                this.callback.onResult(new RastarResult(1002, null, message));
                return;
            }

            // cch_id is used twice: as the builder's server id and as the key for picking the
            // channel config.
            String serverId = prop.getProperty("cch_id");
            // Missing boolean keys take the default given here. Boolean.parseBoolean gives false
            // for any text other than "true" (any case), so a misspelled value turns the flag off.
            RastarSdkCore.getInstance().userSession = new SdkConfigBuilder()
                    .setActivity(activity)
                    .setAppKey(apiKey)
                    .setGameId(prop.getProperty("app_id"))
                    .setServerId(serverId)
                    .setChannelId(prop.getProperty("md_id"))
                    .setVersion(prop.getProperty("sdk_version"))
                    .setExtra(prop.getProperty("Appflyer_key"))
                    .setLanguage(prop.getProperty("sdk_style"))
                    .setShowLoading(Boolean.parseBoolean(prop.getProperty("autoShowFlowBall", "true")))
                    .setTestMode(Boolean.parseBoolean(prop.getProperty("isHKType", "false")))
                    .setDebugLog(Boolean.parseBoolean(prop.getProperty("autoLogin", "false")))
                    .setFloatWindowEnabled(Boolean.parseBoolean(prop.getProperty("autoShowLoinAgreement", "false")))
                    .setCallback(callback)
                    .build();

            // 根据 cch_id 选择匹配的渠道配置
            selectChannel(serverId);
        } catch (IOException e) {
            // An asset that is missing or unreadable lands here. The failure goes to the caller
            // and to the error tracker, but the init event is never tracked.
            e.printStackTrace();
            LogUtils.d("initConfiguration -> IOException -> " + e.toString());
            this.callback.onResult(new RastarResult(1002, null, "configuration file loading error."));
            TrackManager.getInstance().reportError("error_init", "init fail. config file load error.");
            return;
        }

        // Device info and the init event are sent only after the session exists.
        TrackManager.getInstance().reportDeviceInfo();
        TrackManager.getInstance().track("init", null);

        requestInit(0);
    }

    /**
     * Builds each registered CORE component in turn and keeps the first one whose channel id
     * equals serverId. An empty id, components that cannot be created, or no match all leave the
     * current channel config unchanged. A config with a null channel id never matches, because the
     * comparison calls equals on serverId.
     */
    private void selectChannel(@Nullable String serverId) {
        if (TextUtils.isEmpty(serverId)) return;
        for (String path : RastarSdkCore.getInstance().getChannelConfigsByType("CORE").keySet()) {
            final RSAbsCore core = (RSAbsCore) ComponentFactory.createComponent(path, "CORE");
            if (core == null) continue;
            SDKChannelConfig channelConfig = core.getChannelConfig();
            if (channelConfig != null && serverId.equals(channelConfig.getChannelId())) {
                RastarSdkCore.getInstance().setChannelConfig(channelConfig);
                break;
            }
        }
    }

    /**
     * retryCount starts at 0 and is passed on to the parser and to onInitFailed, which uses it to
     * decide between another attempt and the fallback.
     */
    private void requestInit(final int retryCount) {
        HashMap<String, String> param = new HashMap<>();
        param.put("app_ver", AppUtils.getAppVersionName());
        param.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode()));
        param.put("mac", DeviceIdUtils.getMacAddress(RastarSdkCore.getInstance().getCurrentActivity()));
        param.put("imei", DeviceIdUtils.getImei(RastarSdkCore.getInstance().getCurrentActivity(), true));
        param.put("android_id", DeviceUtils.getAndroidID());

        // adjust
        SPHelper helper = new SPHelper("rs_sdk_config");
        // The ad id is sent only when one was stored earlier; otherwise the key is left out of the
        // request.
        String ad_id = helper.getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) param.put("ad_id", ad_id);
        // A URL saved by an earlier successful response takes priority. The built-in INIT_URL is
        // used only when none is stored.
        String initUrl = RastarSdkCore.getInstance().userSession.spHelper.getString("init_url", null);
        if (TextUtils.isEmpty(initUrl)) initUrl = ApiUrls.INIT_URL;
        // Send request
        ApiHttpClient.getInstance().putWithTimeout(5, initUrl, param, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                // A null result from the parser counts as a failure and takes the same retry path
                // as a network error.
                InitData data = InitDataParser.parse(retryCount, callback, response);
                if (data == null) {
                    onInitFailed(retryCount, null);
                } else {
                    String translation_key = data.getTranslation_key();
                    // The translator is set up only from a live response. Cached or default data
                    // never reaches this step.
                    if (!TextUtils.isEmpty(translation_key)) {
                        String key = SDKUtils.decodeSpecial(translation_key);
                        TranslateManager.getInstance().init(key);
                    }

                    // Modules start before the new init_url and cache are written, so a crash
                    // while applying leaves the previous cache in place.
                    applyInitData(data);
                    // 保存config的核心数据
                    ApiData api = data.getApi();
                    if (!TextUtils.isEmpty(api.getInit_api())) {
                        RastarSdkCore.getInstance().userSession.spHelper.put("init_url", data.getApi().getInit_api());
                    }
                    // Only api and web are kept. The copy is built with the no-arg constructor, so
                    // a later fallback from this cache sees local_timestamp 0 and a null dialog,
                    // device, update and translation key.
                    InitData cache = new InitData();
                    cache.setApi(api);
                    cache.setWeb(data.getWeb());
                    // 缓存 api 和 web 数据
                    try {
                        String json = new Gson().toJson(cache);
                        RastarSdkCore.getInstance().userSession.spHelper.put("sdk_cached_init_data", json);
                    } catch (JsonSyntaxException e) {
                        // do nothing
                    }
                    LogUtils.d(tag, "init response success");

                    // Runs only after a live success here, or after a fallback in onInitFailed.
                    RastarSdkPay.getInstance().notifySupplementDelivery();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                onInitFailed(retryCount, error);
            }
        });
    }

    /**
     * Worked trace: attempt 0 fails and retry 1 is posted after 1000 ms; attempt 1 fails and retry
     * 2 follows after 2000 ms; attempt 2 fails and the fallback runs. That makes three requests in
     * all.
     */
    private void onInitFailed(final int retryCount, @Nullable Throwable error) {
        if (retryCount < 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInit(retryCount + 1);
                }
            }, (retryCount + 1) * 1000);
        } else {
            // init 失败
            InitData cacheData = loadCachedInitData();
            // Fallback order is the cached server data first, then the bundled default asset.
            if (cacheData == null) {
                cacheData = loadDefaultInitData();
            }
            if (cacheData == null) {
                // With no data at all the caller gets 1002. The message is the last error's text,
                // or empty when the last attempt failed at parsing.
                callback.onResult(new RastarResult(1002, null, error == null ? "" : error.toString()));
            } else {
                applyInitData(cacheData);
                RastarSdkPay.getInstance().notifySupplementDelivery();
            }
        }
    }

    /**
     * Returns null when nothing is cached or the stored JSON cannot be parsed.
     */
    private InitData loadCachedInitData() {
        String json = RastarSdkCore.getInstance().userSession.spHelper.getString("sdk_cached_init_data", "");
        if (TextUtils.isEmpty(json)) return null;
        InitData data = null;
        try {
            data = new Gson().fromJson(json, InitData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads the whole default asset into memory in 1024-byte chunks, decodes it as UTF-8 and
     * parses it. Returns null on a read or parse error, and closes both streams in every case.
     */
    private InitData loadDefaultInitData() {
        BufferedInputStream in = null;
        ByteArrayOutputStream baos = null;

        InitData result = null;
        try {

            AssetManager assetManager = activity.getAssets();
            in = new BufferedInputStream(assetManager.open(SDKConstants.DATA_DEFAULT_FILE_NAME));
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            String json = baos.toString("UTF-8");
            result = new Gson().fromJson(json, InitData.class);

        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * When InitChecker.check() fails, no module is started and initialized stays unchanged; only a
     * 1002 result is sent.
     */
    private void applyInitData(InitData data) {
        if (InitChecker.check()) {
            TrackManager.getInstance().updateServerTime(data.getLocal_timestamp());
            // Endpoint URLs are applied first, so the modules started below see the new addresses.
            ApiUrls.applyInitData(data);

            // Stored on the session before the modules start, since they run after it and may read
            // it.
            RastarSdkCore.getInstance().userSession.initData = data;
            // 初始化用户模块
            UserManager.getInstance().init(RastarSdkCore.getInstance().getCurrentActivity(), RastarSdkCore.getInstance().userSession.callback);
            // 初始化悬浮窗服务
            FloatWindowManager.getInstance().init(RastarSdkCore.getInstance().getCurrentActivity());
            RastarSdkPay.getInstance().startPayAnalysis(RastarSdkCore.getInstance().getCurrentActivity(), RastarSdkCore.getInstance().userSession.callback);

            RastarSdkCore.getInstance().prepareLogoutDialog();

            LogUtils.d("congratulation init success");
            // The flag is set before the success callback, so code run from that callback already
            // sees the SDK as initialized.
            RastarSdkCore.getInstance().initialized = true;
            callback.onResult(new RastarResult(1001, null, "init success."));
            TrackManager.getInstance().track("init_success", null);
            TrackManager.getInstance().trackEventAll("init_success", null);
            PayAnalyzer.getInstance().scheduleCheck();

        } else {
            callback.onResult(new RastarResult(1002, null, "failed to pass the init check."));
        }
    }

    /**
     * The callback field must be set before loadConfiguration, because its failure paths use the
     * field and not the parameter.
     */
    public void init(String apiKey, RastarCallback callback) {
        this.callback = callback;

        loadConfiguration(apiKey, callback);
    }
}
