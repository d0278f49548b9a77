/*
 * Checks that login and account switch, called while init is still pending, fail with 2002 and
 * 2005 and that no other code is reported.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;


import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginBeforeInitTest {

    @Test
    public void loginAndSwitchBeforeInitFail() throws Exception {
        GameHarness.startGameInitPending();
        GameHarness.settle(500);  // the init request fails; its retry waits on the clock, which stays still


        LoginSteps.login();
        RastarSDKPoxy.getInstance().userSwitchAccount();
        assertEquals(Arrays.asList(2002, 2005), GameHarness.codes());
    }
}
