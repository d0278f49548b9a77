/*
 * Logs in by itself with autoLogin on, then calls userSwitchAccount and checks that the game
 * starts the float-window activity for a result in its switch-account view.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** userSwitchAccount when logged in: the float window's switch screen (its screens are the float window's tests). */
@RunWith(RobolectricTestRunner.class)
public class SwitchLoggedInTest {

    @Test
    public void loggedInSwitchOpensTheFloatWindowsSwitchScreen() throws Exception {
        GameHarness.startGameInitialized();
        // With autoLogin set, login needs no sign-in screen; the wait makes sure the account is
        // logged in before the switch.
        LoginSteps.setAutoLogin(true);
        LoginSteps.login();
        LoginSteps.awaitVerifiedToken();
        RastarSDKPoxy.getInstance().userSwitchAccount();
        // Gives the switch time to start its activity.
        GameHarness.settle(200);
        ShadowActivity.IntentForResult started = shadowOf(GameHarness.game.get()).getNextStartedActivityForResult();
        assertEquals(RSFloatWindowActivity.class.getName(), started.intent.getComponent().getClassName());
        // The view type travels as a serializable extra under "extra_flow_view_type".
        assertEquals(RSFunctionViewType.RSGuestTypeSwitchAccount, started.intent.getSerializableExtra("extra_flow_view_type"));
    }
}
