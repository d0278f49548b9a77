package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;


import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginBeforeInitTest {

    @Test
    public void loginAndSwitchBeforeInitFail() throws Exception {
        GameHarness.server = ServerStandIn.start();
        GameHarness.server.pointApiUrlsHere();
        ApiUrls.INIT_URL = "http://127.0.0.1:1/init";
        GameHarness.game = Robolectric.buildActivity(AppActivity.class).setup();
        GameHarness.settle(500);  // the init request fails; its retry waits on the clock, which stays still


        LoginSteps.login();
        RastarSDKPoxy.getInstance().userSwitchAccount();
        assertEquals(Arrays.asList(2002, 2005), GameHarness.codes());
    }
}
