/*
 * Checks that init data from the server points the API addresses at that server. It also checks
 * that, after a 1002 init failure with the server stopped, the game inits again from cached data.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitAgainTest {

    @Test
    public void initDataPointsTheApiAtTheServerAndAfter1002TheGameInitsAgainFromTheCache() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        ServerStandIn server = GameHarness.server;
        assertEquals(server.url("/user/login"), ApiUrls.LOGIN_BIND_URL);
        assertEquals(server.url("/user/acount_reg"), ApiUrls.REG_URL);
        assertEquals(server.url("/pay/create_order"), ApiUrls.CREATE_ORDER_URL);
        assertEquals(server.url("/log/device_log"), ApiUrls.DEVICE_COLLECT_URL);
        // With the server stopped, the repeat init can only use the cache; the login address still
        // being the server's shows that the cached data was applied.
        server.stop();

        // the SDK answers 1002 only when no init data can be had (shipped data missing): the game tries again
        game.getRastarSDK().getRastarCallback().onResult(new RastarResult(1002, null, "init failed"));
        GameHarness.awaitCodes(1001, 1002, 1001);
        // One init request from the first start, plus three tries made while the server is down.
        assertEquals(1 + 3, CoreSteps.requestsTo(server.url("/init")));
        assertEquals(server.url("/user/login"), ApiUrls.LOGIN_BIND_URL);
    }
}
