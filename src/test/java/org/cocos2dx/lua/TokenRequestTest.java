/*
 * Lets init finish with neither web pages nor a token URL in its data, then sends a token request
 * and checks its answer and how it reached the server. The callback stores the reply and the
 * thread it ran on, and the test checks that it ran on the main looper thread. The request's
 * parameters are checked field by field, and the sign is checked by recomputing it with sign.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.standin.ServerStandIn;

import org.cocos2dx.sdk.RastarSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestTest {

    @Test
    public void tokenRequestArrivesSignedAndAnswersOnTheMainThread() throws Exception {
        // init data without the web pages and the token URL: init completes, the SDK keeps its own
        GameHarness.startGameInitPending();
        // Set before the init URL so that the init request gets data without the web and token
        // entries.
        GameHarness.server.leaveOutOfInit("web", "token");
        ApiUrls.INIT_URL = GameHarness.server.url("/init");
        // 1001 means init completed, so the SDK keeps its own token URL.
        GameHarness.awaitCodes(1001);
        final ResponseData[] reply = new ResponseData[1];
        // Records which thread ran onSuccess, to compare it with the main looper thread.
        final Thread[] thread = new Thread[1];
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                reply[0] = data;
                thread[0] = Thread.currentThread();
            }

            @Override
            public void onFailure(Throwable e) {
                // Any failure ends the test with its cause.
                throw new AssertionError(e);
            }
        });
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });

        // The answer must arrive on the main thread, not on the thread that did the network work.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals(200, reply[0].getCode());
        assertFalse(reply[0].getData().isEmpty());
        List<ServerStandIn.Record> requests = GameHarness.server.tokenRequests();
        // The last recorded token request is this one, sent as a POST.
        assertEquals("POST", requests.get(requests.size() - 1).method);
        Map<String, String> params = requests.get(requests.size() - 1).params;
        assertEquals("1001", params.get("app_id"));
        assertEquals("101", params.get("cch_id"));
        assertEquals("1", params.get("md_id"));
        // The timestamp only needs to be present, since its value changes with each run.
        assertFalse(params.get("tm").isEmpty());
        // Recomputing the sign from the received parameters checks both its content and the order
        // of its fields.
        assertEquals(sign(params, RastarSDK.APP_KEY), params.get("sign"));
    }

    /** The server's check: MD5 of the sorted non-empty key=value& pairs followed by the app key. */
    private static String sign(Map<String, String> params, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        // A TreeMap sorts keys ascending. The sign is skipped and so are empty values, e.g. {b=2,
        // a=1, c=""} gives "a=1&b=2&", and the app key is then appended.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append(appKey).toString().getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as positive and %032x pads with leading zeros to 32
        // hex digits, so a digest starting with zero bytes keeps its full length.
        return String.format("%032x", new BigInteger(1, md5));
    }
}
