/*
 * Exercises the Google binding path from the float window, including a cancelled first attempt. A
 * logged-in guest first sees the red dot on the float ball, and the window is built through an
 * ActivityController that the test keeps. The first sign-in result is RESULT_CANCELED and must
 * show the user-cancelled toast. The second returns a token, id and display name, after which code
 * 2007, the success screen, and the account's Google binding and name are checked. Stopping the
 * window brings the ball back with the red dot gone.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.auth.api.signin.SignInScreenStandIn;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatBindGoogleTest {

    @Test
    public void bindingGoogleFromTheAccountScreenGives2007AndTheSuccessScreen() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        assertEquals(View.VISIBLE, FloatSteps.inWindow(game, "rs_fl_red_img").getVisibility());
        FloatSteps.window(game, "rs_fl_logo_btn").performClick();
        // Built here rather than through FloatSteps.openedFloatWindow so that the controller stays
        // available for the pause and stop at the end.
        ActivityController<RSFloatWindowActivity> controller = Robolectric.buildActivity(RSFloatWindowActivity.class,
                GameHarness.startedForResult(game).intent).setup();
        FragmentActivity window = controller.get();
        GameHarness.click(window, "rs_ba_google_ly");
        shadowOf(window).receiveResult(GameHarness.startedForResult(window).intent, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets any work queued by the cancel run before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameHarness.string(window, "rastar_sdk_user_canceled"), ShadowToast.getTextOfLatestToast());
        GameHarness.click(window, "rs_ba_google_ly");
        Intent signIn = GameHarness.startedForResult(window).intent;
        shadowOf(window).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(SignInScreenStandIn.EXTRA_ID_TOKEN, "google-token-1").putExtra(SignInScreenStandIn.EXTRA_ID, "g-1")
                .putExtra(SignInScreenStandIn.EXTRA_DISPLAY_NAME, "Gina"));
        GameHarness.awaitCode(2007);
        assertTrue(FloatSteps.screen(window) instanceof BindSuccessFragment);
        // the account the server answered with carries the binding and its name
        assertTrue(RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getBind_info().isGoogle_play());
        assertEquals("Gina", RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUname());
        // the ball comes back when the window closes, without the red dot that asks a guest to bind
        controller.pause().stop();
        assertEquals(View.GONE, FloatSteps.inWindow(game, "rs_fl_red_img").getVisibility());
    }
}
