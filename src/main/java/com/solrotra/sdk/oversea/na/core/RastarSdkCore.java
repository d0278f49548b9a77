/*
 * Runs the SDK's startup and lifecycle as a single shared instance that also forwards each call to
 * every channel's core component. init posts its work to the main thread, checks its arguments,
 * stores the app key, reads the debug flag from the assets properties file, sets up logging and
 * then requests the startup permissions. When those are granted, finishInit loads the channel XML
 * files from assets into channelConfigs, starts each channel core, gets the advertising id and
 * then starts tracking and InitManager. The lifecycle hooks are posted to the main handler and
 * forwarded to every channel whose configuration has a core entry. Activities created after init
 * are tracked so onDestroy can finish them and the exit dialog can be cancelled with the last one.
 */
package com.solrotra.sdk.oversea.na.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.Utils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.StatusCode;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.config.SdkConfig;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPKeyConstants;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtil;
import com.solrotra.sdk.oversea.na.module.exit.ExitDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.init.InitManager;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiDialog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLogout;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;
import com.solrotra.sdk.oversea.na.track.TrackManager;
import com.solrotra.sdk.oversea.na.user.RSUserManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Itself an RSAbsCore, so it offers the same lifecycle calls as the channel cores it creates
 * through ComponentFactory and forwards to.
 */
public class RastarSdkCore extends RSAbsCore {
    public static final String LOG_TAG = "rs_sdk_na";
    /**
     * Static, so it is shared by every caller; init sets it from the properties file, and
     * setupLogger and isDebug read it.
     */
    public static boolean debugEnabled = false;
    private String appKey;
    /**
     * Set only by init; the asset getters, getContext and the dialogs use it, so they need init to
     * have run first, because a null activity makes them throw NullPointerException.
     */
    public Activity currentActivity;
    public RastarCallback rastarCallback;
    /**
     * getAccountInfo allows this to be null, but prepareLogoutDialog dereferences it, so that
     * method needs a session first.
     */
    public SdkConfig userSession;
    private static RastarSdkCore instance;

    private SDKChannelConfig channelConfig;
    /**
     * Outer key is the channel name, inner key is the module type; both are TreeMaps, so the
     * lifecycle loops reach channels in sorted name order, which gives the same order on every
     * run.
     */
    private final SortedMap<String, SortedMap<String, Component>> channelConfigs;
    /**
     * Set by userExit so that a later onDestroy does not run dispose a second time.
     */
    private boolean exiting;
    /**
     * Public flag that gates dispose's float-window cleanup, requestPermissions, the translation
     * calls and showExitDialog; init sets it to false when the config file cannot be read.
     */
    public boolean initialized;
    public boolean floatWindowEnabled;
    /**
     * Stays false until the first onResume, so the float ball is neither resumed nor paused before
     * the first resume has happened.
     */
    private boolean resumed;
    private ExitDialog logoutDialog;
    public ArrayList<FloatItemDate> floatItems = new ArrayList<>();
    public ArrayList<FloatItemDate> pendingFloatItems = new ArrayList<>();
    /**
     * Bound to the main looper, so every post runs on the UI thread in the order it was posted,
     * whichever thread calls it.
     */
    private final Handler mainHandler;
    /**
     * Filled by lifecycleCallbacks once init has registered them; onDestroy finishes these
     * activities, and the last removal cancels an open exit dialog.
     */
    private final List<Activity> activities;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains check keeps each activity in the list only once, even if the create
            // callback arrives twice for it.
            if (!RastarSdkCore.this.activities.contains(activity)) {
                RastarSdkCore.this.activities.add(activity);
            }

        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            RastarSdkCore.this.activities.remove(activity);
            // When the last tracked activity goes, a dialog that is still showing is cancelled so
            // it is not left tied to a destroyed window.
            if (RastarSdkCore.this.activities.size() < 1 && RastarSdkCore.this.logoutDialog != null && RastarSdkCore.this.logoutDialog.isShowing()) {
                RastarSdkCore.this.logoutDialog.cancel();
            }

        }
    };

    /**
     * Locks on the class so that callers on different threads create at most one instance and all
     * get the same one.
     */
    public static RastarSdkCore getInstance() {
        synchronized(RastarSdkCore.class) {
            if (RastarSdkCore.instance == null) {
                RastarSdkCore.instance = new RastarSdkCore();
            }

            return RastarSdkCore.instance;
        }
    }

    private RastarSdkCore() {
        this.appKey = null;
        this.currentActivity = null;
        this.rastarCallback = null;
        this.userSession = null;
        this.channelConfig = null;
        this.channelConfigs = new TreeMap<>();
        this.exiting = false;
        this.initialized = false;
        this.floatWindowEnabled = false;
        this.resumed = false;
        this.logoutDialog = null;
        // Created in the constructor, so post works from the first getInstance call, before init.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.activities = new ArrayList<>();
    }

    /**
     * All work runs later on the main thread, so the IllegalStateExceptions below are thrown there
     * and never reach the caller of init. The lifecycle callbacks are registered before the key
     * and callback are checked.
     */
    public void init(final Activity activity, final String appKey, final RastarCallback rastarCallback) {
        this.post(new Runnable() {
            public void run() {
                if (activity == null) {
                    throw new IllegalStateException("RastarSDK init exception, activity is null!");
                } else {
                    activity.getApplication().registerActivityLifecycleCallbacks(RastarSdkCore.this.lifecycleCallbacks);
                    if (TextUtils.isEmpty(appKey)) {
                        throw new IllegalStateException("RastarSDK init exception, appKey is null or illegal!");
                    } else if (rastarCallback == null) {
                        throw new IllegalStateException("RastarSDK init exception, rastarCallback is null!");
                    } else {
                        RastarSdkCore.this.rastarCallback = rastarCallback;
                        RastarSdkCore.this.appKey = appKey;
                        RastarSdkCore.this.currentActivity = activity;

                        // setup picasso
                        try{
                            // Picasso's setSingletonInstance throws if a singleton already exists;
                            // catching the exception keeps a repeated init, or earlier Picasso
                            // use, from stopping initialization.
                            Picasso picasso = new Picasso.Builder(RastarSdkCore.this.currentActivity.getApplicationContext()).build();
                            Picasso.setSingletonInstance(picasso);
                        }catch (Exception ex){

                        }



                        // App_Key 存在本地缓存
                        SPHelper spHelper = new SPHelper(RastarSdkCore.this.currentActivity, SPKeyConstants.RS_SDK_CONFIG);
                        // Saved under the RS_SDK_CONFIG preferences, so code that only has
                        // preferences can read the key.
                        spHelper.put(SDKConstants.CONFIG_APP_KEY, RastarSdkCore.this.appKey);

                        // try-with-resources closes the stream; a missing file gives an
                        // IOException, which clears initialized and stops init with an
                        // IllegalStateException.
                        try (InputStream in = activity.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
                            Properties properties = new Properties();
                            // read config from assets
                            properties.load(in);
                            // config Debug switch
                            RastarSdkCore.debugEnabled = Boolean.parseBoolean(properties.getProperty(SDKConstants.CONFIG_SDK_DEBUG_SWITCH));
                        } catch (IOException ioe) {
                            RastarSdkCore.this.initialized = false;
                            throw new IllegalStateException(String.format("RastarSdk config file '%s' not found on assets resource, please check it.", SDKConstants.CONFIG_FILE_NAME));
                        }

                        // Has to run after the flag is read, because setupLogger passes
                        // debugEnabled to the log switch.
                        RastarSdkCore.this.setupLogger(activity);
                        // Continues init; the rest of initialization waits for the permission
                        // result.
                        RastarSdkCore.this.requestInitPermissions();
                    }
                }
            }
        });
    }

    /**
     * The float window and permission manager are released only after a successful init, while the
     * user, pay and track managers and every channel core are disposed on each call.
     */
    public void dispose() {
        if(initialized) {
            if (this.floatWindowEnabled) {
                FloatWindowManager.getInstance().hideFlowBall();
            }

            FloatWindowManager.getInstance().release();
            RSPermissionManager.getInstance().reset();
        }

        RSUserManager.getInstance().dispose();
        RastarSdkPay.getInstance().dispose();
        TrackManager.getInstance().dispose();


        Iterator<String> iterator = this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();
        while(iterator.hasNext()) {
            String channel = iterator.next();
            // A channel whose component cannot be created gives null and is skipped, so one
            // missing class does not stop the others from being disposed.
            RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
            if (instance != null) {
                instance.dispose();
            }
        }

    }

    /**
     * exiting is set and online tracking stopped right away on the calling thread, while dispose
     * and the exit result are queued; an onDestroy that runs after this sees exiting and skips its
     * own dispose.
     */
    public void userExit() {
        this.exiting = true;
        TrackManager.getInstance().stopOnlineTracking();
        this.post(new Runnable() {
            public void run() {
                RastarSdkCore.this.dispose();
                RastarSdkCore.this.rastarCallback.onResult(new RastarResult(StatusCode.SDK_EXIT_SUCCESS, null, "exit game success."));
            }
        });
    }

    /**
     * Like the other lifecycle hooks, this is queued on the main thread and then calls the same
     * method on each channel's core, found through getChannelConfigsByType with the core module
     * type.
     */
    public void onStart() {
        this.post(new Runnable() {
            public void run() {
                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onStart();
                    }
                }

            }
        });
    }

    /**
     * Forwards onRestart to every channel core in sorted channel order.
     */
    public void onRestart() {
        this.post(new Runnable() {
            public void run() {
                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onRestart();
                    }
                }

            }
        });
    }

    /**
     * The float ball is resumed only from the second onResume on. First call: resumed is false, so
     * nothing is resumed and the flag becomes true; every later call resumes the ball.
     */
    public void onResume() {
        this.post(new Runnable() {
            public void run() {
                if(RastarSdkCore.this.floatWindowEnabled) {
                    if(RastarSdkCore.this.resumed) {
                        FloatWindowManager.getInstance().resumeFlowBall();
                    }
                }
                RastarSdkCore.this.resumed = true;
                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onResume();
                    }
                }

            }
        });
    }

    public void onPause() {
        this.post(new Runnable() {
            public void run() {
                // The single & evaluates both flags, which has the same result as && here because
                // reading them has no side effects; the ball is paused only after the first
                // resume.
                if(RastarSdkCore.this.floatWindowEnabled & RastarSdkCore.this.resumed) {
                    FloatWindowManager.getInstance().pauseFlowBall();
                }

                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onPause();
                    }
                }

            }
        });
    }

    /**
     * Forwards onStop to every channel core.
     */
    public void onStop() {
        this.post(new Runnable() {
            public void run() {
                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onStop();
                    }
                }

            }
        });
    }

    /**
     * dispose is skipped after userExit, which already ran it. The callbacks are unregistered
     * before the loop, so finishing activities cannot remove entries from the list while it is
     * iterated; the channel cores get onDestroy last.
     */
    public void onDestroy() {
        this.post(new Runnable() {
            public void run() {
                if (!RastarSdkCore.this.exiting) {
                    RastarSdkCore.this.dispose();
                }

                if (RastarSdkCore.this.currentActivity != null) {
                    RastarSdkCore.this.currentActivity.getApplication().unregisterActivityLifecycleCallbacks(RastarSdkCore.this.lifecycleCallbacks);
                }

                if (!RastarSdkCore.this.activities.isEmpty()) {
                    Iterator<Activity> activityIterator = RastarSdkCore.this.activities.iterator();

                    while(activityIterator.hasNext()) {
                        Activity activity = activityIterator.next();
                        activity.finish();
                    }
                }

                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onDestroy();
                    }
                }

            }
        });
    }

    /**
     * The intent is captured final so the queued runnable can pass it on to each channel core.
     */
    public void onNewIntent(final Intent intent) {
        post(new Runnable() {
            public void run() {
                Iterator<String> iterator = RastarSdkCore.this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

                while(iterator.hasNext()) {
                    String channel = iterator.next();
                    RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
                    if (instance != null) {
                        instance.onNewIntent(intent);
                    }
                }

            }
        });
    }


    /**
     * Queued so the permission manager always gets results on the main thread, in order with the
     * other posted calls.
     */
    public void handleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        post(new Runnable() {
            @Override
            public void run() {
                RSPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Adds to the existing wrappers instead of replacing them, with the same true flag that
     * requestPermissions also passes.
     */
    public void addGameInitPermissions(final RSPermissionWrapper... permissions){
        post(new Runnable() {
            @Override
            public void run() {
                RSPermissionManager.getInstance().addWrappers(Arrays.asList(permissions), true);
            }
        });
    }

    /**
     * Before init the callback gets SDK_NOT_INIT, or nothing if it is null. Otherwise the wrapper
     * list is cleared and replaced, so only these permissions are checked, with false where the
     * startup request uses true.
     */
    public void requestPermissions(final Activity activity, final RastarCallback callback, RSPermissionWrapper... permissions){
        post(new Runnable() {
            @Override
            public void run() {
                if(!initialized){
                    if(callback != null){
                        callback.onResult(new RastarResult(StatusCode.SDK_NOT_INIT, null, "Sdk not initialized"));
                    }
                }else{
                    RSPermissionManager.getInstance().clearWrappers();
                    RSPermissionManager.getInstance().addWrappers(Arrays.asList(permissions), true);
                    RSPermissionManager.getInstance().checkAndRequest(activity, false, callback);
                }
            }
        });
    }

    /**
     * Not posted, because the caller needs the boolean right away.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each getter reopens and parses the properties file on every call. An IO error returns an
     * empty string; a missing key returns null from getProperty.
     */
    public String getAppID() {
        return readAssetProperty(this.currentActivity, SDKConstants.CONFIG_APP_ID);
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getCCHID() {
        return readAssetProperty(this.currentActivity, SDKConstants.CONFIG_CCH_ID);
    }

    public String getMDID() {
        return readAssetProperty(this.currentActivity, SDKConstants.CONFIG_MD_ID);
    }

    public String getSDKVersion() {
        return readAssetProperty(this.currentActivity, SDKConstants.CONFIG_SDK_VERSION);
    }

    public void post(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public String getDeviceId() {
        // Returns null when there is no activity or it is finishing, so callers must handle null.
        return this.currentActivity != null && !this.currentActivity.isFinishing() ? (new DeviceIdUtil(this.currentActivity)).getKeyId() : null;
    }

    public SdkConfig getUserSession() {
        return this.userSession;
    }

    public void setChannelConfig(SDKChannelConfig config) {
        this.channelConfig = config;
    }

    public SDKChannelConfig getChannelConfig() {
        return this.channelConfig;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public Context getContext() {
        // Needs init to have set currentActivity, or this throws NullPointerException.
        return this.currentActivity.getApplicationContext();
    }

    @Nullable
    public AccountInfo getAccountInfo() {
        return this.userSession == null ? null : this.userSession.accountInfo;
    }

    public boolean isDebug(){
        return debugEnabled;
    }

    /**
     * Any result other than SDK_REQUEST_PERMISSION_SUCCESS ends the session through userExit,
     * which disposes and reports SDK_EXIT_SUCCESS to the game callback. On success the fields
     * stored by init are passed to finishInit.
     */
    public void requestInitPermissions() {
        this.prepareInit();
        RSPermissionManager.getInstance().checkAndRequest(this.currentActivity, true, new RastarCallback() {
            public void onResult(@NonNull RastarResult result) {
                switch(result.code) {
                    case StatusCode.SDK_REQUEST_PERMISSION_SUCCESS:
                        LogUtils.d("init permissions request success. called onFinish.");
                        RastarSdkCore.this.finishInit(RastarSdkCore.this.currentActivity, RastarSdkCore.this.appKey, RastarSdkCore.this.rastarCallback);
                        break;
                    default:
                        RastarSdkCore.getInstance().userExit();
                }

            }
        });
    }

    /**
     * The order matters: initCoreModules iterates channelConfigs, so loadChannelConfigs must fill
     * it first. Tracking and InitManager start inside the advertising-id callback, which is called
     * on success and on failure, so init goes on even without an id.
     */
    private void finishInit(final Activity activity, final String appKey, final RastarCallback callback) {
        this.loadChannelConfigs(activity);
        this.initCoreModules(activity, appKey, callback);
        this.getGoogleAdvertisingID(activity, new RastarCallback() {
            public void onResult(@NonNull RastarResult result) {
                // 初始化 track 管理器
                TrackManager trackManager = TrackManager.getInstance();
                trackManager.init(RastarSdkCore.this.currentActivity);
                // 初始化 initManager
                InitManager initManager = new InitManager(activity);
                initManager.init(appKey, callback);
            }
        });
    }

    private void setupLogger(Activity activity) {
        Utils.init(activity);
        // The builder's settings are turned into text and logged; logging is on only when the
        // debug flag is set.
        String logConf = (new LogUtils.Builder()).setLogSwitch(RastarSdkCore.debugEnabled)
                .setGlobalTag(LOG_TAG).setLog2FileSwitch(false).setLogHeadSwitch(true)
                .setBorderSwitch(true).toString();
        LogUtils.d(logConf);
    }

    private void prepareInit() {
    }

    /**
     * Both float-window calls do nothing when the float window is disabled.
     */
    public void showFloatWindow(){
        if(floatWindowEnabled){
            FloatWindowManager.getInstance().showFlowBall();
        }
    }

    public void hideFloatWindow(){
        if(floatWindowEnabled){
            FloatWindowManager.getInstance().hideFlowBall();
        }
    }

    /**
     * Ignored, with no callback, when the float window is disabled; otherwise the float activity
     * is started on the main thread.
     */
    public void openFunctionView(final RSFunctionViewType type) {
        if (this.floatWindowEnabled) {
            this.post(new Runnable() {
                public void run() {
                    FloatWindowManager.getInstance().startFloatActivity(type);
                }
            });
        }
    }

    /**
     * Replaces any earlier dialog and binds the new one to currentActivity. The logout settings
     * come from initData's dialog block, and null is passed when initData or its dialog is
     * missing.
     */
    public void prepareLogoutDialog() {
        this.logoutDialog = new ExitDialog(this.currentActivity);
        ApiLogout logout = null;
        if (this.userSession.initData != null) {
            ApiDialog dialog = this.userSession.initData.getDialog();
            if (dialog != null) {
                logout = dialog.getLogout();
            }
        }

        this.logoutDialog.showLogout(logout);
    }

    /**
     * Before init these translation calls return without calling the callback, so callers get no
     * result.
     */
    public void translateText(String text, String srcLang, String targetLang, RastarCallback callback) {
        if (this.initialized) {
            TranslateManager.getInstance().translateText(text, srcLang, targetLang, callback);
        }
    }

    public void detectTextLanguage(String text, RastarCallback callback) {
        if (this.initialized) {
            TranslateManager.getInstance().detectTextLanguage(text, callback);
        }
    }

    public void getSupportedLanguages(RastarCallback callback) {
        if (this.initialized) {
            TranslateManager.getInstance().getSupportedLanguage(callback);
        }
    }

    /**
     * After init and prepareLogoutDialog, the prepared dialog is shown. Otherwise a new dialog
     * with default (null) logout settings is shown, and with no activity at all the game exits
     * directly.
     */
    public void showExitDialog() {
        if (this.initialized && this.logoutDialog != null) {
            this.logoutDialog.show();
        } else {
            if(this.currentActivity != null){
                this.logoutDialog = new ExitDialog(this.currentActivity);
                this.logoutDialog.showLogout(null);
                this.logoutDialog.show();
            }else {
                this.userExit();
            }
        }

    }

    /**
     * Empty channel or module gives false; a result of true needs both the channel and that module
     * under it.
     */
    public synchronized boolean hasChannelConfig(String channel, String module) {
        boolean result;
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(module)) {
            synchronized(this.channelConfigs) {
                result = this.channelConfigs.containsKey(channel) && this.channelConfigs.get(channel).containsKey(module);
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns null for empty arguments, an unknown channel or a channel without that module.
     */
    public synchronized Component findChannelConfig(String channel, String module) {
        Component component = null;
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(module)) {
            synchronized(this.channelConfigs) {
                if (this.channelConfigs.containsKey(channel)) {
                    component = this.channelConfigs.get(channel).get(module);
                }
            }
        }

        return component;
    }

    /**
     * An empty channel gives a new empty map, an unknown channel gives null, and a known one gives
     * the stored inner map itself, so changes to it change channelConfigs.
     */
    public synchronized SortedMap<String, Component> getChannelConfigs(String channel) {
        SortedMap<String, Component> configs;
        if (TextUtils.isEmpty(channel)) {
            configs = new TreeMap<>();
        } else {
            synchronized(this.channelConfigs) {
                configs = this.channelConfigs.get(channel);
            }
        }

        return configs;
    }

    // collects, for every configured component, its entry of the given type
    public synchronized SortedMap<String, Component> getChannelConfigsByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return new TreeMap<>();
        } else {
            synchronized(this.channelConfigs) {
                TreeMap<String, Component> configs = new TreeMap<>();
                Iterator<String> keys = this.channelConfigs.keySet().iterator();

                while(keys.hasNext()) {
                    String key = keys.next();
                    SortedMap<String, Component> components = this.channelConfigs.get(key);
                    if (components.containsKey(type)) {
                        configs.put(key, components.get(type));
                    }
                }

                return configs;
            }
        }
    }

    /**
     * Only files in the SDK assets folder whose names match the channel-config pattern are parsed.
     * putAll replaces a channel's whole inner map when a later file has the same channel. A file
     * that fails to parse is logged and skipped, while a failed folder listing loads nothing.
     */
    private void loadChannelConfigs(Context context) {
        try {
            String[] files = context.getAssets().list(SDKConstants.RSDK_ASSETS_RES_FOLDER);

            for(String file : files) {
                try {
                    if (file.matches(SDKConstants.SDK_CHANNEL_CONFIG_FILE_REGULAR_EXPRESSION)) {
                        try (InputStream is = context.getAssets().open(SDKConstants.RSDK_ASSETS_RES_FOLDER + File.separator + file)) {
                            ChannelConfig config = ChannelConfigParser.parse(is);
                            if (config != null) {
                                this.channelConfigs.putAll(config.getSupportedComponents());
                            }
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                    LogUtils.e(LOG_TAG, String.format("Parse channel config file '%s' error: %s", file, e.getMessage()));
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            LogUtils.e(LOG_TAG, "Load channel config error: " + ioe.getMessage());
        }

    }

    /**
     * Passes the same activity, key and callback that the game gave init to each channel core.
     */
    private void initCoreModules(Activity activity, String appKey, RastarCallback callback) {
        Iterator<String> iterator = this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

        while(iterator.hasNext()) {
            String channel = iterator.next();
            RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
            if (instance != null) {
                instance.init(activity, appKey, callback);
            }
        }

    }

    /**
     * The id is cached in preferences after the first success. With an id cached, the callback
     * runs at once on the calling thread; otherwise the task fetches it and the callback runs on
     * the main thread in onPostExecute. A failure caches nothing, so the next call tries again.
     */
    public void getGoogleAdvertisingID(final Context context, final RastarCallback callback) {
        SPHelper helper = new SPHelper(SPKeyConstants.RS_SDK_CONFIG);
        String id = helper.getString(SPKeyConstants.RS_AD_ID, "");
        if (TextUtils.isEmpty(id)) {
            new AdvertisingIdTask(context, new RastarCallback() {
                public void onResult(@NonNull RastarResult result) {
                    // Any code other than 200 is reported as code 400 with null data, and nothing
                    // is stored.
                    if (result.code != 200) {
                        if (callback != null) {
                            callback.onResult(new RastarResult(400, null, "error"));
                        }
                    } else {
                        SPHelper helper = new SPHelper(SPKeyConstants.RS_SDK_CONFIG);
                        helper.put(SPKeyConstants.RS_AD_ID, result.data);
                        if (callback != null) {
                            callback.onResult(new RastarResult(200, result.data, "success"));
                        }
                    }
                }
            }).execute();
        } else if (callback != null) {
            callback.onResult(new RastarResult(200, id, "Get adId success from shared preference cache"));
        }
    }

    /**
     * Does nothing when no push component exists for the LiveOps channel.
     */
    public void setLiveOpsIconStyle(Context context, String preFix, String mainColorStr, int iconType) {
        final RSAbsPush push = (RSAbsPush)ComponentFactory.createComponent(SDKConstants.CHANNEL_LIVEOPS, SDKConstants.MODULE_PUSH);
        if(push != null){
            push.setLiveOpsNotificationIconStyle(context, preFix, mainColorStr, iconType);
        }
    }

    /**
     * Returns false when no Google core component can be created, as well as when that component
     * reports the service as unavailable.
     */
    public boolean isGooglePlayServiceAvailable(Context context){
        final RSAbsCore core = (RSAbsCore)ComponentFactory.createComponent(SDKConstants.CHANNEL_GOOGLE, SDKConstants.MODULE_CORE);
        return (core !=null && core.isGooglePlayServiceAvailable(context));
    }

    /**
     * Not posted, so each channel core gets the login on the caller's thread, right away.
     */
    public void onLoginSuccess(AccountInfo accountInfo) {
        Iterator<String> iterator = this.getChannelConfigsByType(SDKConstants.MODULE_CORE).keySet().iterator();

        while(iterator.hasNext()) {
            String channel = iterator.next();
            RSAbsCore instance = (RSAbsCore)ComponentFactory.createComponent(channel, SDKConstants.MODULE_CORE);
            if (instance != null) {
                instance.onLoginSuccess(accountInfo);
            }
        }
    }

    /**
     * Returns "" when the file cannot be opened or read, and null when it is read but has no such
     * key.
     */
    private String readAssetProperty(Activity activity, String key) {
        String value = "";

        try (InputStream in = activity.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            Properties properties = new Properties();
            properties.load(in);
            value = properties.getProperty(key);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            value = "";
        }

        return value;
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo must not be called on the main thread, so the
     * lookup runs in doInBackground and the result is delivered on the main thread.
     */
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private RastarCallback callback;

        AdvertisingIdTask(Context context, RastarCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Each checked exception is printed and leaves idInfo null, so the method returns null and
         * deliverResult reports a failure.
         */
        protected String fetchAdvertisingId(Void... params) {
            AdvertisingIdClient.Info idInfo = null;

            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                return idInfo != null ? idInfo.getId() : null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Both null and an empty id count as failure (code 400); anything else is reported with
         * code 200.
         */
        protected void deliverResult(String result) {
            if (this.callback != null) {
                if (TextUtils.isEmpty(result)) {
                    this.callback.onResult(new RastarResult(400, result, "Get advertising id failed"));
                } else {
                    this.callback.onResult(new RastarResult(200, result, "Get advertising id success"));
                }
            }

        }

        protected String doInBackground(Void... voids) {
            return this.fetchAdvertisingId(voids);
        }

        protected void onPostExecute(String result) {
            this.deliverResult(result);
        }
    }
}
