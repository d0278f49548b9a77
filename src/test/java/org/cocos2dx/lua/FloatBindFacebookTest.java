/*
 * Drives a logged-in guest through binding Facebook from the float window. Tapping the float ball
 * opens the window, and the Facebook row starts a sign-in screen for result, which the test
 * answers with a user id, token and name. The test then waits for the game to receive code 2007.
 * It checks that the window shows BindSuccessFragment and that the SDK core's account reports a
 * Facebook binding under the returned name.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBindFacebookTest {

    @Test
    public void bindingFacebookFromTheAccountScreenGives2007AndTheSuccessScreen() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        FloatSteps.window(game, "rs_fl_logo_btn").performClick();
        FragmentActivity window = FloatSteps.openedFloatWindow(game);
        GameHarness.click(window, "rs_ba_facebook_ly");
        Intent signIn = GameHarness.startedForResult(window).intent;
        shadowOf(window).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_USER_ID, "fb-1").putExtra(FacebookActivity.EXTRA_TOKEN, "fb-token-1")
                .putExtra(FacebookActivity.EXTRA_NAME, "Fay"));
        // awaitCode turns the main looper until the logged codes include 2007, or fails after 20
        // seconds.
        GameHarness.awaitCode(2007);
        assertTrue(FloatSteps.screen(window) instanceof BindSuccessFragment);
        // the account the server answered with carries the binding and its name
        assertTrue(RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getBind_info().isFace_book());
        assertEquals("Fay", RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUname());
    }
}
