/*
 * Wraps three Google translation requests behind one process-wide instance: translate text, detect
 * a language and list supported languages. One of the init overloads must first load the API key,
 * from a string resource or from a JSON string. Until the key is non-empty, every request answers
 * its callback at once with code 400 and sends nothing. Each request builds a parameter map, logs
 * it with the key masked and hands it to the shared HTTP client. It then turns the client's
 * success or failure into a RastarResult with code 200 or 400. The enable flag is only stored and
 * read back; the request methods never consult it.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateManager {
    /**
     * Empty means no key is configured, and every request method checks this before doing anything
     * else.
     */
    private String mKey = "";
    /**
     * Starts false and changes only through setNeedTranslate.
     */
    private boolean isNeedTranslate = false;
    private static TranslateManager instance;
    private String TAG = TranslateManager.class.getSimpleName();

    //禁止外部创建实例
    private TranslateManager() {

    }

    /**
     * Checks again while holding the class lock, so two threads racing through getInstance's
     * unlocked null check still share one instance.
     */
    private static TranslateManager create() {
        synchronized (TranslateManager.class) {
            if (null == instance) {
                instance = new TranslateManager();
            }
            return instance;
        }

    }

    /**
     * 获取单例
     */
    public static TranslateManager getInstance() {
        // This check takes no lock, so calls after the first one skip synchronization.
        if (null == instance) {
            return create();
        } else {
            return instance;
        }
    }


    public void init(Context context) {
        // A result of 0 means no such resource exists; in that case any key already set is kept.
        int resId = ResourcesUtils.getStringID("rastar_google_translate_key", context);
        if (resId != 0) {
            mKey = context.getResources().getString(resId);
        }
    }

    public void init(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // A JSON object without "key" resets the key to empty. Text that is not valid JSON
            // leaves the previous key in place.
            mKey = obj.optString("key", "");
        } catch (JSONException e) {
            // pass
        }
    }

    /**
     * 是否启用翻译功能
     */
    public boolean isNeedTranslate() {
        return isNeedTranslate;
    }

    /**
     * 设置是否启用翻译功能 , sdk中默认没有对该属性进行赋值判断，需要开发者写实逻辑进行赋值
     */
    public void setNeedTranslate(boolean isNeedTranslate) {
        this.isNeedTranslate = isNeedTranslate;
    }

    /**
     * SDK提供的翻译文本功能
     *
     * @param content  文本内容
     * @param source   原始语言
     * @param target   目标语言
     * @param callback 回调函数
     */
    public void translateText(String content, String source, String target, final RastarCallback callback) {
        // A missing key ends the call here: the callback, if there is one, gets 400 with null
        // data, and no request is made.
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            }
            return;
        }

        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("q", content);
        hashMap.put("source", source);
        hashMap.put("target", target);
        hashMap.put("format", "text");
        hashMap.put("key", mKey);
        // Masks the key before logging: a map holding key=abc is logged with key=***. The map that
        // is sent still carries the real key.
        LogUtils.d(TAG, "translatePost --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiHttpClient.getInstance().translate(ApiUrls.TRANSLATE_URL, hashMap, new TranslateResultCallback() {
            @Override
            public void onSuccess(TranslateData dataResponse) {
                LogUtils.d(TAG, "translatePost --> translatePostRequest  -->onSuccess ");
                if (null != callback) {
                    // Only the first translation is read, which matches the single q string sent.
                    TranslateData.ResultData.Translations translations = dataResponse.getData().getTranslations().get(0);
                    callback.onResult(new RastarResult(200, translations.getTranslatedText(), "Translate text success"));
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG, "translatePost --> translatePostRequest  -->onFailure" +
                        " -->exception ==" + exception.toString());
                if (null != callback) {
                    // The cause of the failure is only logged; the caller sees a fixed message and
                    // null data.
                    callback.onResult(new RastarResult(400, null, "Translate text failed"));
                }

            }

        });

    }


    /**
     * SDK提供的语言检测功能
     *
     * @param content  文本内容
     * @param callback 回调函数
     */
    public void detectTextLanguage(String content, final RastarCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            }
            return;
        }
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("q", content);
        hashMap.put("key", mKey);
        LogUtils.d(TAG, "DetectPost --> hashMap==" + hashMap.toString().replace(mKey, "***"));

        ApiHttpClient.getInstance().detectLanguage(ApiUrls.DETECT_URL, hashMap, new DetectCallback() {
            @Override
            public void onSuccess(DetectData dataResponse) {
                LogUtils.d(TAG, "DetectPost --> translatePostRequest  -->onSuccess " + dataResponse.toString());
                if (null != callback) {
                    // On success, the response's language value becomes the result data.
                    callback.onResult(new RastarResult(200, dataResponse.getLanguage(), "Detect language success"));
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG, "DetectPost --> translatePostRequest  -->onFailure -->exception ==" + exception.toString());

                if (null != callback) {
                    callback.onResult(new RastarResult(400, null, "Detect language failed"));
                }

            }
        });

    }

    /**
     * SDK提供的获取支持语言功能
     *
     * @param callback 回调函数
     */
    public void getSupportedLanguage(final RastarCallback callback) {
        if (TextUtils.isEmpty(mKey)) {
            if (callback != null) {
                callback.onResult(new RastarResult(400, null, "Google translation key not found."));
            }
            return;
        }
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("target", "");
        hashMap.put("key", mKey);
        LogUtils.d(TAG, "LanguageGet --> hashMap==" + hashMap.toString().replace(mKey, "***"));
        ApiHttpClient.getInstance().getSupportedLanguages(ApiUrls.LANGUAGES_URL, hashMap, new SupportLanguageCallback() {
            @Override
            public void onSuccess(String dataResponse) {
                LogUtils.d(TAG, "LanguageGet --> translateGetRequest  -->onSuccess ");
                if (null != callback) {
                    // The response body string is passed on as result data without being parsed.
                    callback.onResult(new RastarResult(200, dataResponse, "Get supported language success"));
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(TAG, "LanguageGet --> translateGetRequest  -->onFailure -->exception ==" + exception.toString());
                if (null != callback) {
                    callback.onResult(new RastarResult(400, null, "Get supported language failed"));
                }

            }

        });
    }

}
