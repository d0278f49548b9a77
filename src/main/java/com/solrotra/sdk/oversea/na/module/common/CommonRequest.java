/*
 * Requests a token by posting a form to the token URL with a timestamp, a random number and the
 * core's channel, app and md ids; the response goes straight to the caller's callback.
 */
package com.solrotra.sdk.oversea.na.module.common;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.HashMap;
import java.util.Random;

public class CommonRequest {

    /**
     * Shared static value that request leaves unchanged.
     */
    public static String token = "";

    public static void request(ApiCallback apiCallback) {
        HashMap<String, String> params = new HashMap<>();
        Random random = new Random();

        params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        // nextInt(99999999) yields 0 to 99999998, so at most eight digits; a new Random is created
        // on each call.
        params.put("random", String.valueOf(random.nextInt(99999999)));
        params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        params.put("app_id", RastarSdkCore.getInstance().getAppID());
        params.put("md_id", RastarSdkCore.getInstance().getMDID());

        ApiHttpClient.getInstance().postForm(ApiUrls.TOKEN_URL, params, apiCallback);
    }
}
