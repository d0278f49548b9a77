/*
 * Covers switching account from both float window screens that offer it. For a logged-in guest,
 * the window opened with RSUserTypeSwitchAccount has a cancel button that returns to
 * BindAccountFragment. Its switch button sends code 2010, finishes the window and opens the
 * sign-in screen, where the test logs in as a guest again (2004). From the ball's account screen,
 * the guest switch screen offers bind, which leads back to BindAccountFragment. It also offers
 * switch, which again finishes the window and opens sign-in.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.GuestSwitchAccountFragment;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatSwitchTest {

    @Test
    public void switchingFromTheBoundAndGuestScreensLogsOutToTheSignInScreen() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSUserTypeSwitchAccount);
        FragmentActivity window = FloatSteps.openedFloatWindow(game);
        GameHarness.click(window, "rs_fw_btn_fragment_bound_switch_account_cancel");
        assertTrue(FloatSteps.screen(window) instanceof BindAccountFragment);
        RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSUserTypeSwitchAccount);
        window = FloatSteps.openedFloatWindow(game);
        GameHarness.click(window, "rs_fw_btn_fragment_bound_switch_account_switch");
        GameHarness.awaitCode(2010);
        assertTrue(window.isFinishing());
        GameHarness.signInAsGuest(game, awaitSwitchSignIn(game), 2004);

        FloatSteps.window(game, "rs_fl_logo_btn").performClick();
        window = FloatSteps.openedFloatWindow(game);
        GameHarness.click(window, "rs_ba_switch_account_btn");
        assertTrue(FloatSteps.screen(window) instanceof GuestSwitchAccountFragment);
        GameHarness.click(window, "rs_fw_btn_fragment_guest_switch_account_bind");
        assertTrue(FloatSteps.screen(window) instanceof BindAccountFragment);
        GameHarness.click(window, "rs_ba_switch_account_btn");
        GameHarness.click(window, "rs_fw_btn_fragment_guest_switch_account_switch");
        assertTrue(window.isFinishing());
        awaitSwitchSignIn(game);
        // One 2010 for each switch gives at least two.
        assertTrue(Collections.frequency(GameHarness.codes(), 2010) >= 2);
    }

    /**
     * Takes the next screen the game started for result and checks that it is RSLoginActivity
     * opened with dialog type 2. A missing extra reads as 0 and fails. Returns the intent so that
     * signInAsGuest can play it.
     */
    private static Intent awaitSwitchSignIn(AppActivity game) throws Exception {
        Intent signIn = GameHarness.startedForResult(game).intent;
        assertEquals(RSLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(2, signIn.getIntExtra("extra_login_dialog_type", 0));
        return signIn;
    }
}
