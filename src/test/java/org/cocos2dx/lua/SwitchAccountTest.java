/*
 * Calls userSwitchAccount with nobody logged in three times and checks the codes each call sends:
 * back on the switch screen, cancelling the agreement shown first, and a guest login. Every switch
 * starts with the logout code 2010, so the code list grows by two per switch after init's 1001,
 * and the checks read it by position.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** userSwitchAccount when not logged in: logout (2010), then the sign-in screen in its switch form. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void notLoggedInSwitchCancelledIs2006AndANewLoginIs2004() throws Exception {
        GameHarness.startGameInitialized();
        RastarSDKPoxy.getInstance().userSwitchAccount();
        ActivityController<RSLoginActivity> screen = LoginSteps.openSignIn();
        screen.get().onBackPressed();
        LoginSteps.closeSignIn(screen);
        // Init's 1001, the logout 2010, then 2006 for the switch cancelled by back.
        assertEquals(Arrays.asList(1001, 2010, 2006), GameHarness.codes());

        // cancelling the agreement that a switch asks for first is a cancelled switch too
        RastarSdkCore.getInstance().getUserSession().floatWindowEnabled = true;  // the ini's autoShowLoinAgreement
        RastarSDKPoxy.getInstance().userSwitchAccount();
        screen = LoginSteps.openSignIn();
        GameHarness.click(screen.get(), "rs_us_guest_btn");
        // The latest dialog is the agreement the guest button asks for first.
        ShadowDialog.getLatestDialog().cancel();
        GameHarness.settle(100);
        LoginSteps.closeSignIn(screen);
        // Codes 3 and 4 belong to this second switch.
        assertEquals(Arrays.asList(2010, 2006), GameHarness.codes().subList(3, 5));
        // Turned off again so the third switch goes straight to the guest login.
        RastarSdkCore.getInstance().getUserSession().floatWindowEnabled = false;

        RastarSDKPoxy.getInstance().userSwitchAccount();
        screen = LoginSteps.openSignIn();
        GameHarness.click(screen.get(), "rs_us_guest_btn");
        GameHarness.awaitCode(2004);
        LoginSteps.closeSignIn(screen);
        // A switch ended by a login reports 2004 rather than the plain login code.
        assertEquals(Arrays.asList(2010, 2004), GameHarness.codes().subList(5, 7));
    }
}
