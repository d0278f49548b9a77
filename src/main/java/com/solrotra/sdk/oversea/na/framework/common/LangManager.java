/*
 * Resolves localized UI text and stores per-language string maps as encoded JSON files on shared
 * external storage. The static helpers find a TextView, either given directly or by resource id
 * name, and set its text through the singleton's getLangString. getLangString reads from a
 * preferences file and creates its helper on first use if init was never called. saveLangToSdCard
 * builds its file path from the map's own "key_lang_code" entry, while loadLangFromSdCard takes
 * the code as a parameter. Both check storage permission against the SDK's current activity, and
 * they log failures instead of throwing.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.Map;

public class LangManager {

    private static final String SP_FILE_NAME = "sp_rastar_lang_list";
    private static final String KEY_LANG_CODE = "key_lang_code";
    private static final String KEY_LANG_HASHCODE = "key_lang_hashcode";
    /**
     * Relative to the shared data path, so code "en" gives "lang/.rastar_lang_en"; the leading dot
     * marks the file name as hidden on Unix-style filesystems.
     */
    private static final String LANG_FILE_PREFIX = "lang/.rastar_lang_";


    /**
     * Null until init or the first getLangString call creates it; every string lookup reads
     * through it.
     */
    private SPHelper spHelper;

    private static LangManager instance = null;

    private LangManager() {
    }

    /**
     * Locks on the class for every call, so all threads get the one lazily created instance.
     */
    public static LangManager getInstance() {
        synchronized (LangManager.class) {
            if (instance == null) {
                instance = new LangManager();
            }
            return instance;
        }
    }

    /**
     * Uses the application context so the helper does not keep a reference to a short-lived
     * Activity.
     */
    public void init(Context context) {
        this.spHelper = SPHelper.newInstance(context.getApplicationContext(), SP_FILE_NAME);
    }

    /**
     * A null TextView is ignored, so nothing is looked up.
     */
    public static void setTextByKey(TextView textView, String key, String defaultValue) {
        if (textView != null) {
            Context context = textView.getContext();
            textView.setText(LangManager.getInstance().getLangString(key, defaultValue, context));
        }
    }

    /**
     * An id of 0 is treated as "name not found", and the call then does nothing, as it does when
     * the view is missing.
     */
    public static void setActivityText(Activity activity, String lableId, String key, String defaultValue) {
        int id = ResourcesUtils.getID(lableId, activity);
        if (id != 0) {
            TextView tv = activity.findViewById(id);
            if (tv != null) {
                tv.setText(LangManager.getInstance().getLangString(key, defaultValue, activity));
            }
        }
    }

    /**
     * The view must be non-null because its context is read before any check.
     */
    public static void setViewText(View view, String lableId, String key, String defaultValue) {
        Context context = view.getContext();
        int id = ResourcesUtils.getID(lableId, context);
        if (id != 0) {
            TextView tv = view.findViewById(id);
            if (tv != null) {
                tv.setText(LangManager.getInstance().getLangString(key, defaultValue, context));
            }
        }
    }

    private String getLangString(String key, String defaultValue, Context context) {
        // Lazy init lets the static text helpers work even if init(Context) was never called.
        if (spHelper == null) {
            init(context);
        }
        // If the preferences hold no value for key, defaultValue is passed to
        // ResourcesUtils.getString and its result is shown instead.
        return spHelper.getString(key, ResourcesUtils.getString(defaultValue, context));
    }

    private String getLangFilePath(String langCode) {
        return LANG_FILE_PREFIX + langCode;
    }

    private void updateLangHash(String langCode) {
        String curHash = spHelper.getString(KEY_LANG_HASHCODE, "");
        String oldCode = SDKUtils.getLanguageCode();
    }

    /**
     * 保存多语言的 Map 数据到 SD Card 中
     *
     * @param jsonMap 多语言数据
     */
    public void saveLangToSdCard(Map<String, String> jsonMap) {
        // Permission is checked against the SDK's current activity, not a caller-supplied context.
        boolean isPermissionGrated = RSPermissionManager.getInstance().isPermissionGranted(RastarSdkCore.getInstance().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!isPermissionGrated) {
            LogUtils.w("Write language data to SDCard file failed: No SDCard write permission");
            return;
        }

        // If external storage is unavailable, nothing is written and nothing is logged. A null
        // jsonMap throws inside this try, and the catch below logs it.
        try {
            if (SDCardUtils.isSDCardEnable()) {
                // 多语言文件路径
                String filePath = SDCardUtils.getShareDataPath() + getLangFilePath(jsonMap.get(KEY_LANG_CODE));
                // A map without "key_lang_code" still gets a path, because string concatenation
                // turns the null code into the text "null".
                LogUtils.d("LangManager save filePath -> " + filePath);

                // 如果文件已存在，需要删除原来的文件
                FileUtils.createFileByDeleteOldFile(filePath);

                // 将数据转换为json字符串格式，并进行encode后写入
                if (FileUtils.writeFileFromString(filePath, SDKUtils.encodeLocalInfo(new Gson().toJson(jsonMap)), false, "UTF-8")) {
                    LogUtils.d("Write language data to SDCard file success");
                } else {
                    LogUtils.e("Write language data to SDCard file failed");
                }
            }
        } catch (Exception e) {
            LogUtils.e("Write language data to SDCard file failed with exception: " + e.getMessage());
        }
    }

    /**
     * 读取 SD Card 中的多语言信息
     *
     * @return 多语言信息，读取失败返回null
     */
    public Map<String, String> loadLangFromSdCard(String langCode) {
        // Android 4.1以后的系统读SDCard需要对SDCard进行权限申请
        boolean needDangerPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

        // Below Jelly Bean the read permission is not checked at all.
        if (needDangerPermission && !RSPermissionManager.getInstance().isPermissionGranted(RastarSdkCore.getInstance().getCurrentActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LogUtils.w("Read language data from SDCard file failed: No SDCard read permission");
            return null;
        }

        try {
            if (SDCardUtils.isSDCardEnable()) {
                // 多语言文件路径
                String filePath = SDCardUtils.getShareDataPath() + getLangFilePath(langCode);
                // A missing file is only logged here. The read below is still attempted, and an
                // empty or null result returns null at the next check.
                boolean isFileExists = FileUtils.isFileExists(filePath);
                if (!isFileExists) {
                    LogUtils.w(String.format("Read language data from SDCard file failed: not found language file with code '%s'", langCode));
                }
                String encodedFilaData = FileUtils.readFile2String(filePath, "UTF-8");
                if (TextUtils.isEmpty(encodedFilaData)) {
                    LogUtils.w("Read language data from SDCard file failed: read data failed");
                    return null;
                }
                // This pairs with the encodeLocalInfo call used when saving, so files written by
                // other means may fail here.
                String jsonData = SDKUtils.decodeLocalInfo(encodedFilaData);
                if (TextUtils.isEmpty(jsonData)) {
                    LogUtils.w("Read language data from SDCard file failed: decode data failed");
                    return null;
                }

                try {
                    // 注意 -- 将 json 字符串转换为 Map 需要指定 TypeToken
                    return new Gson().fromJson(jsonData, new TypeToken<Map<String, String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is logged, and the method falls through to return null at the
                    // end.
                    LogUtils.e("Read language data from SDCard file failed with exception: " + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a read or decode error, also ends in null, so callers
            // only need to check for null.
            LogUtils.e("Read language data from SDCard file failed with exception: " + e.getLocalizedMessage());
        }

        return null;
    }
}
