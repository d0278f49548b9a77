/*
 * Turns the init request's response into an InitData object, or returns null on any failure: a
 * null response, a status other than 200, or data Gson cannot parse. Failures are only logged, and
 * the retry count is used only to label the log line.
 */
package com.solrotra.sdk.oversea.na.module.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

/**
 * 解析初始化返回，失败时返回 null
 */
class InitDataParser {

    static InitData parse(int retryCount, RastarCallback callback, ResponseData response) {
        if (response == null || response.getCode() != 200) {
            // Concatenation renders a null response as the text null, so logging needs no null
            // check.
            LogUtils.d("init response error, retry: " + retryCount + ", " + response);
            return null;
        }
        try {
            return new Gson().fromJson(response.getData(), InitData.class);
        } catch (JsonSyntaxException e) {
            LogUtils.e("init data parse error: " + e.getMessage());
            return null;
        }
    }
}
