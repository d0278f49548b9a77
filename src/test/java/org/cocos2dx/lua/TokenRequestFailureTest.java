/*
 * Points the token URL at answers that are not a token envelope and at a dead address, and checks
 * which Throwable the request hands to onFailure. requestToken runs one request and waits until
 * its callback records the failure.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TokenRequestFailureTest {

    @Test
    public void noServerOrNoEnvelopeEndsInOnFailure() throws Exception {
        GameHarness.startGameInitialized();

        // A web page answers, but its body does not parse as the JSON envelope, giving a
        // JSONException.
        ApiUrls.TOKEN_URL = GameHarness.server.url("/page/exit");
        assertTrue(requestToken() instanceof JSONException);
        // This answer also fails to parse as the envelope.
        ApiUrls.TOKEN_URL = GameHarness.server.url("/google/languages");
        assertTrue(requestToken() instanceof JSONException);
        // With nothing at the address, the failure is an IOException.
        ApiUrls.TOKEN_URL = CoreSteps.deadUrl("/user/token");
        assertTrue(requestToken() instanceof IOException);
    }

    private static Throwable requestToken() throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the waiting
        // method.
        final Throwable[] failure = new Throwable[1];
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData data) {
                // Any success fails the test and names the URL and data that produced it.
                throw new AssertionError("success from " + ApiUrls.TOKEN_URL + ": " + data);
            }

            @Override
            public void onFailure(Throwable e) {
                failure[0] = e;
            }
        });
        // Waits until onFailure has run, so the returned value is never null.
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        return failure[0];
    }
}
