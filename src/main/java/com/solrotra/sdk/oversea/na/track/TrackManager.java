/*
 * Collects analytics for the SDK: it sends role, device, error, purchase and run-log events to the
 * SDK's HTTP endpoints and passes named events on to every tracker component configured under type
 * "TRACK". init must run first, because it loads the level list, fills the tracker map and creates
 * the role holder that the role callbacks and online tracking read. Online presence works as a
 * loop on the handler. Entering the game fetches an online token, a delayed MSG_ONLINE_HOLD
 * message reports it every 40 seconds, and server-time errors (code 1002) trigger a clock sync
 * whose offset getServerTimeSeconds uses. A minute-tick receiver registered by startTimeTracking
 * fires a second-day login report when the calendar day changes.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.Component;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.utils.RoleInfoHolder;
import com.solrotra.sdk.oversea.na.module.collect.params.TrackParams;
import com.solrotra.sdk.oversea.na.module.collect.entity.OnlineInitData;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 统计数据上传管理类
 */
public class TrackManager extends RSAbsTrack implements Handler.Callback {

    /**
     * Delay between online-hold reports, in milliseconds (40 000 ms, so 40 s).
     */
    private static final int SEND_DELAY_MS = 40 * 1000;
    /**
     * Clock offsets no larger than this in magnitude are ignored and the device timestamp is used
     * instead.
     */
    private static final int TIME_THRESHOLD_MS = 1000;
    private static final String LOG_TAG = "RastarSdkTrack : ";
    /**
     * Lazily created by getInstance and reset to null by dispose.
     */
    private static TrackManager instance = null;
    private static final int MSG_RETRY_DEVICE = 1;
    private static final int MSG_ONLINE_HOLD = 2;
    /**
     * Role levels, as strings, read from the level config asset; reaching one of them sends an
     * extra "level_<n>" event.
     */
    private final List<String> trackedLevels = new ArrayList<>();
    /**
     * Tracker configs keyed by name; because it is a TreeMap, events are dispatched to trackers in
     * sorted key order.
     */
    private final SortedMap<String, Component> trackers = new TreeMap<>();
    private RoleInfoHolder roleHolder;
    /**
     * Time of the last day-change check in ms; -1 means startTimeTracking has not run, so the tick
     * receiver does nothing.
     */
    private long lastDayCheckMs = -1;
    /**
     * Gate for the online-hold loop: scheduleOnlineHold posts the next report only while this is
     * true.
     */
    private boolean onlineDataReady = false;
    private Handler handler = null;
    /**
     * Server clock minus local clock in ms, set by updateServerTime; 0 means no sync has happened.
     */
    private long serverTimeOffset = 0;

    private TrackManager() {
        // The handler runs its callbacks on the looper of whichever thread first calls
        // getInstance.
        handler = new Handler(Looper.myLooper(), this);
    }

    public static TrackManager getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (TrackManager.class) {
            if (instance == null) {
                instance = new TrackManager();
            }
            return instance;
        }
    }

    public void init(Context context) {
        // Read the level list before replacing the trackers, so level events use the current
        // config.
        loadReportLevels(context);
        trackers.clear();
        trackers.putAll(RastarSdkCore.getInstance().getChannelConfigsByType("TRACK"));
        // roleHolder stays null until this runs, so role callbacks and online tracking need init
        // to be called first.
        roleHolder = new RoleInfoHolder(context);
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        // The server-side role report is sent only when the core's floatWindowEnabled flag is set;
        // local trackers are notified regardless.
        if (RastarSdkCore.getInstance().floatWindowEnabled) {
            reportRoleInfo("create", roleInfo);
        }
        roleHolder.onRoleCreate(roleInfo);
        trackEventAll("Create_Role", null);
    }

    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        if (RastarSdkCore.getInstance().floatWindowEnabled) {
            reportRoleInfo("enter", roleInfo);
        }
        roleHolder.onRoleEnterGame(roleInfo);
        // Starts the online token fetch for the role that was just recorded, unless a hold report
        // is already pending.
        ensureOnlineInit();
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        if (RastarSdkCore.getInstance().floatWindowEnabled) {
            reportRoleInfo("up_level", roleInfo);
        }
        roleHolder.onRoleUpgrade(roleInfo);
        Map<String, Object> params = new HashMap<>();
        params.put("role_ID", roleInfo.getRoleId());
        params.put("role_Name", roleInfo.getRoleName());
        params.put("role_Level", roleInfo.getRoleLevel());
        params.put("server_ID", roleInfo.getServerId());
        params.put("server_Name", roleInfo.getServerName());
        trackEventAll("Level_Up", params);
        // The level is matched as an exact string. For example, if the asset lists "10", reaching
        // level "10" sends "level_10", but a level of "010" would send nothing extra.
        if (!trackedLevels.isEmpty()) {
            String currentLevel = roleInfo.getRoleLevel();
            if (trackedLevels.contains(currentLevel)) {
                String key = "level_" + currentLevel;
                trackEventAll(key, null);
            }
        }
    }

    public void track(String key, @Nullable Map<String, Object> params) {
        eventTracking(RastarSdkCore.getInstance().getContext() , key, params);
    }

    @Override
    public void eventTracking(Context context, String key, @Nullable Map<String, Object> params) {
        // Only the event key goes into the request: baseParams builds the query from it, and the
        // result is just logged.
        HashMap<String, String> baseParams = TrackParams.baseParams(key);
        ApiHttpClient.getInstance().get(ApiUrls.SDK_RUNLOG_URL, baseParams, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"collect run log onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG+"collect run log onFailure -> " + throwable.toString());
            }
        });
    }

    @Override
    public void dispose() {
        // Unregistering a receiver that was never registered throws, so the exception is swallowed
        // here; this lets dispose run even if startTimeTracking was never called.
        if (timeTickReceiver != null) {
            try {
                RastarSdkCore.getInstance().getContext().unregisterReceiver(timeTickReceiver);
            } catch (Exception ignored) {
            }
        }
        // Removes pending device retries and online-hold reports, which stops both loops.
        handler.removeCallbacksAndMessages(null);
        //分发统计接口
        for (Map.Entry<String, Component> entry : trackers.entrySet()) {
            RSAbsTrack track = (RSAbsTrack) ComponentFactory.createComponent(entry.getKey(), entry.getValue().getModule());
            if (track != null) {
                track.dispose();
            }
        }
        // Clearing the singleton means the next getInstance builds a fresh manager, which needs
        // init again.
        instance = null;
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case MSG_RETRY_DEVICE: {
                // arg1 holds the number of the attempt that failed. Attempts 0 to 2 are retried,
                // so reportDeviceInfo makes at most four requests, spaced 3 s apart.
                if (msg.arg1 < 3) {
                    reportDeviceInfoRetry(msg.arg1 + 1);
                }
                break;
            }

            case MSG_ONLINE_HOLD: {
                // A missing or empty token ends the online loop, because nothing is rescheduled.
                String onlineToken = msg.obj != null ? (String) msg.obj : "";
                if (TextUtils.isEmpty(onlineToken)) {
                    break;
                }
                // Each scheduled heartbeat starts with a fresh count of three attempts.
                reportOnlineHoldRetry(0, onlineToken);
                break;
            }

            default: {
                handled = false;
                break;
            }
        }
        return handled;
    }

    public void reportDeviceInfo() {
        reportDeviceInfoRetry(0);
    }

    public void startTimeTracking() {
        ApiHttpClient.getInstance().get(ApiUrls.ENTER_GAME_URL, TrackParams.tokenParams(), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"enter game collect onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG+"enter game collect fail --> " + throwable.toString());
            }
        });

        // ACTION_TIME_TICK is delivered once a minute, so the day-change check runs roughly every
        // minute while the receiver is registered.
        RastarSdkCore.getInstance().getContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Setting this enables the tick receiver and marks today as already counted.
        lastDayCheckMs = System.currentTimeMillis();
    }
    public void reportError(String msgId, String msgContent) {
        ApiHttpClient.getInstance().get(ApiUrls.SDK_ERRORLOG_URL, TrackParams.errorParams(msgId, msgContent), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"collect error msg onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG+"collect error msg onFailure -> " + throwable.toString());
            }
        });
    }

    public void trackEventAll(String key, @Nullable Map<String, Object> params) {
        //分发统计接口
        for (Map.Entry<String, Component> entry : trackers.entrySet()) {
            RSAbsTrack track = (RSAbsTrack) ComponentFactory.createComponent(entry.getKey(), entry.getValue().getModule());
            if (track != null) {
                track.eventTracking(RastarSdkCore.getInstance().getContext(), key, params);
            }
        }
    }

    public void trackPurchase(String revenue, String currency) {
        // An empty revenue or currency drops the purchase event entirely.
        if (TextUtils.isEmpty(revenue) || TextUtils.isEmpty(currency)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("rs_revenue", revenue);
        params.put("rs_currency", currency);
        trackEventAll("rs_purchase", params);
    }

    public long getServerTimeSeconds() {
        // Example: with an offset of +5000 ms, the result is (local ms + 5000) / 1000. With an
        // offset of 800 ms, the offset is ignored and SDKUtils supplies the timestamp.
        if (Math.abs(serverTimeOffset) > TIME_THRESHOLD_MS) {
            return (System.currentTimeMillis() + serverTimeOffset) / 1000;
        } else {
            return SDKUtils.getTimeStamp();
        }
    }

    public void updateServerTime(long serverTimeMs) {
        // Non-positive values are ignored. A server time of 1 000 005 000 ms against a local 1 000
        // 000 000 ms stores an offset of +5000.
        if (serverTimeMs > 0) {
            serverTimeOffset = serverTimeMs - System.currentTimeMillis();
            LogUtils.d(String.format(Locale.getDefault(), "Update time from server: %d, dt: %d", serverTimeMs, serverTimeOffset));
        }
    }

    /**
     * Starts the online data init for the current role unless a report is already scheduled.
     */
    public void ensureOnlineInit() {
        // With no role recorded yet, online tracking has nothing to report.
        if (roleHolder.getRoleInfo() == null) {
            return;
        }
        // A pending MSG_ONLINE_HOLD means the heartbeat loop is already running, so a new token
        // fetch is skipped.
        if (!handler.hasMessages(MSG_ONLINE_HOLD)) {
            initOnlineData(0);
        }
    }

    public void stopOnlineTracking() {
        // Clearing the flag stops scheduleOnlineHold from posting again, even if a report already
        // in flight succeeds afterwards.
        onlineDataReady = false;
        if (handler != null && handler.hasMessages(MSG_ONLINE_HOLD)) {
            handler.removeMessages(MSG_ONLINE_HOLD);
        }
        LogUtils.d("Stop tracking online data.......");
    }

    private void requestServerTime(int times, final RastarCallback callback) {
        // Makes at most three attempts (times 0, 1 and 2). After that, the callback gets code 500
        // so the caller can carry on.
        if (times >= 3) {
            if (callback != null) {
                callback.onResult(new RastarResult(500, null, "fail"));
            }
            return;
        }
        LogUtils.d("Start to get time from server.....times = " + times);
        // Each attempt uses a timeout of 3 and no body.
        ApiHttpClient.getInstance().postWithTimeout(3, ApiUrls.TIMESTAMP_URL, null, new ApiCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // Success needs HTTP 200, a body code of 200 and data that parses as a long
                // millisecond timestamp. Anything else counts as a failed attempt.
                if (200 == code && 200 == responseData.getCode()) {
                    try {
                        final long serverTime = Long.parseLong(responseData.getData());
                        updateServerTime(serverTime);
                        if (callback != null) {
                            callback.onResult(new RastarResult(200, null, "success"));
                        }
                        return;
                    } catch (Exception ignored) {
                    }
                }
                requestServerTime(times + 1, callback);
            }

            @Override
            public void onFailure(Throwable throwable) {
                requestServerTime(times + 1, callback);
            }
        });
    }

    private void initOnlineData(final int times) {
        // Makes up to three tries, then stops with no further callback. onlineDataReady is left
        // unchanged and no heartbeat starts.
        if (times >= 3) {
            return;
        }
        LogUtils.d("Online data init request: times = " + times);
        RoleInfo roleInfo = roleHolder.getRoleInfo();
        // If the role is gone, no request is sent and nothing is retried.
        if (roleInfo != null) {
            ApiHttpClient.getInstance().getWithTimeout(3, ApiUrls.ONLINE_DATA_URL, TrackParams.roleParams(roleInfo), new ApiCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int code, ResponseData responseData) {
                    if (200 == code) {
                        if (200 == responseData.getCode()) {
                            try {
                                String json = responseData.getData();
                                OnlineInitData initData = new Gson().fromJson(json, OnlineInitData.class);
                                // The flag must be set before scheduling, because
                                // scheduleOnlineHold posts only while it is true.
                                onlineDataReady = true;
                                scheduleOnlineHold(initData.getToken());
                                return;
                            } catch (Exception ignored) {
                                // A malformed data payload counts as a failed try, the same as a
                                // network error.
                                initOnlineData(times + 1);
                                return;
                            }
                        }

                        // Code 1002 starts a server-time sync. The retry that follows counts as
                        // the next try whether or not the sync worked.
                        if (1002 == responseData.getCode()) {
                            requestServerTime(0, new RastarCallback() {
                                @Override
                                public void onResult(@NonNull RastarResult result) {
                                    // synced or not, this was one try
                                    initOnlineData(times + 1);
                                }
                            });
                            return;
                        }
                    }
                    initOnlineData(times + 1);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    initOnlineData(times + 1);
                }
            });
        }
    }

    private void reportOnlineHoldRetry(final int times, final String onlineToken) {
        // After three failed reports the loop is not abandoned: the next heartbeat is scheduled 40
        // s later with the same token.
        if (times >= 3) {
            scheduleOnlineHold(onlineToken);
            return;
        }
        // A missing role ends the loop without rescheduling.
        RoleInfo roleInfo = roleHolder.getRoleInfo();
        if (roleInfo == null) {
            return;
        }
        HashMap<String, String> params = TrackParams.onlineHoldParams(onlineToken, roleInfo);
        ApiHttpClient.getInstance().getWithTimeout(3, ApiUrls.ONLINE_HOLD_URL, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                if (200 == code) {
                    if (200 == responseData.getCode()) {
                        scheduleOnlineHold(onlineToken);
                        return;
                    }

                    // Code 1002 triggers a clock sync. If the sync succeeds, the report restarts
                    // at attempt 0 with the corrected time; if it fails, this counts as one more
                    // failed attempt.
                    if (1002 == responseData.getCode()) {
                        requestServerTime(0, new RastarCallback() {
                            @Override
                            public void onResult(@NonNull RastarResult result) {
                                if (200 == result.code) {
                                    reportOnlineHoldRetry(0, onlineToken);
                                } else {
                                    reportOnlineHoldRetry(times + 1, onlineToken);
                                }
                            }
                        });
                        return;
                    }

                    // Code 200001 discards this token and fetches a new one from scratch. That
                    // fetch restarts the heartbeat if it succeeds.
                    if (200001 == responseData.getCode()) {
                        initOnlineData(0);
                        return;
                    }
                }

                reportOnlineHoldRetry(times + 1, onlineToken);
            }

            @Override
            public void onFailure(Throwable throwable) {
                reportOnlineHoldRetry(times + 1, onlineToken);
            }
        });
    }

    private void scheduleOnlineHold(final String onlineToken) {
        // Removing any queued report first keeps at most one MSG_ONLINE_HOLD pending, so
        // overlapping paths cannot double the heartbeat rate.
        if (handler.hasMessages(MSG_ONLINE_HOLD)) {
            handler.removeMessages(MSG_ONLINE_HOLD);
        }
        if (onlineDataReady) {
            Message msg = handler.obtainMessage(MSG_ONLINE_HOLD, onlineToken);
            handler.sendMessageDelayed(msg, SEND_DELAY_MS);
        }
    }

    private void reportRoleInfo(String key, RoleInfo roleInfo) {
        // The role is sent as its toString form, tagged with the action key ("create", "enter" or
        // "up_level").
        HashMap<String, String> params = TrackParams.userParams(key, roleInfo.toString());
        ApiHttpClient.getInstance().get(ApiUrls.ROLE_ACTION_URL, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"collect role info onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG+"collect role info onFailure -> " + throwable.toString());
            }
        });
    }

    private void loadReportLevels(Context context) {
        StringBuilder levelString = new StringBuilder();
        AssetManager manager = context.getAssets();
        // Lines are joined without separators, so the asset must hold one JSON array. For example,
        // ["10","20"] tracks levels "10" and "20".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(SDKConstants.REPORT_LEVEL_CONFIG)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                levelString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the asset is missing or unreadable, the text is empty and the JSON parse fails,
        // leaving the list empty so no level events are sent.
        trackedLevels.clear();
        try {
            JSONArray levels = new JSONArray(levelString.toString());
            for (int i = 0; i < levels.length(); i++) {
                // optString turns non-string elements into text, so a numeric entry 10 becomes
                // "10" and still matches the role level string.
                trackedLevels.add(levels.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportDeviceInfoRetry(final int times) {
        ApiHttpClient.getInstance().get(ApiUrls.DEVICE_COLLECT_URL, TrackParams.deviceParams(), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"collect device msg onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Only one retry is queued at a time. The failed attempt's number travels in arg1
                // so handleMessage can count attempts.
                if (!handler.hasMessages(MSG_RETRY_DEVICE)) {
                    Message msg = handler.obtainMessage(MSG_RETRY_DEVICE, times, 0);
                    handler.sendMessageDelayed(msg, 3000);
                    LogUtils.d(LOG_TAG+"collect device msg onFailure -> " + throwable.toString());
                }
            }
        });
    }

    private void reportEnterGameTwoDays() {

        // Sent at most once per day change detected by the tick receiver; the result is only
        // logged.
        ApiHttpClient.getInstance().get(ApiUrls.TWO_DAY_LOGIN_URL, TrackParams.authParams(), new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(LOG_TAG+"collect enter game tow days onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d(LOG_TAG+"collect enter game tow days onFailure -> " + throwable.toString());
            }
        });
    }

    private static final class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                return;
            }

            // Runs only after startTimeTracking has set the check time and while
            // floatWindowEnabled is set.
            if (TrackManager.getInstance().lastDayCheckMs >= 0 && RastarSdkCore.getInstance().floatWindowEnabled) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(TrackManager.getInstance().lastDayCheckMs);
                int d1 = calendar.get(Calendar.DAY_OF_YEAR);
                calendar.setTimeInMillis(System.currentTimeMillis());
                int d2 = calendar.get(Calendar.DAY_OF_YEAR);
                // Any difference in day of year counts as a new day. For example, a last check on
                // day 365 and now on day 1 differs, so the report is sent and the check time moves
                // to now.
                if (d2 - d1 != 0) {
                    TrackManager.getInstance().reportEnterGameTwoDays();
                    TrackManager.getInstance().lastDayCheckMs = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Created with the manager; startTimeTracking registers it and dispose unregisters it.
     */
    private TimeTickReceiver timeTickReceiver = new TimeTickReceiver();


}
