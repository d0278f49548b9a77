/*
 * Checks that when the init address is unreachable, the SDK tries it three times and then
 * completes init with the shipped init data, whose addresses differ from the test server's.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitOfflineTest {

    @Test
    public void unreachableServerIsRetriedThenTheShippedInitDataCompletesInit() throws Exception {
        // Set before the activity is built so that the very first init request goes to the dead
        // address.
        ApiUrls.INIT_URL = CoreSteps.deadUrl("/init");
        Robolectric.buildActivity(AppActivity.class).setup();

        GameHarness.awaitCodes(1001);
        assertEquals(3, CoreSteps.requestsTo(ApiUrls.INIT_URL));
        assertEquals("https://sy.gamesdk.example/v1/user/login/", ApiUrls.LOGIN_BIND_URL);
        assertEquals("https://sy.gamesdk.example/v1/pay/create_order/", ApiUrls.CREATE_ORDER_URL);
    }
}
