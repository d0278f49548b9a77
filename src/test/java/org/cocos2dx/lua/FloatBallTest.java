/*
 * Checks the float ball's window after login: the hide and show calls remove and restore it,
 * pausing the game hides it, and dragging it to the hide zone swaps it for a confirm window.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    @Test
    public void ballShowsAfterLoginHidesAndAsksBeforeHidingOnTheHideZone() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        assertNotNull(FloatSteps.window(game, "rs_fl_logo_btn"));
        RastarSDKPoxy.getInstance().hideFloatBall();
        assertNull(FloatSteps.window(game, "rs_fl_logo_btn"));
        RastarSDKPoxy.getInstance().showFloatBall();
        assertNotNull(FloatSteps.window(game, "rs_fl_logo_btn"));
        // the ball hides while the game is paused and comes back when it resumes
        GameHarness.game.pause();
        GameHarness.settle(100);
        assertNull(FloatSteps.window(game, "rs_fl_logo_btn"));
        GameHarness.game.resume();
        GameHarness.settle(100);
        assertNotNull(FloatSteps.window(game, "rs_fl_logo_btn"));

        // The drop removes the ball and shows a confirm window; cancel closes that window and
        // brings the ball back.
        FloatSteps.dragBallToHideZone(game);
        assertNull(FloatSteps.window(game, "rs_fl_logo_btn"));
        FloatSteps.clickInWindow(game, "rs_fw_hide_cancle");
        assertNull(FloatSteps.window(game, "rs_fw_hide_cancle"));
        assertNotNull(FloatSteps.window(game, "rs_fl_logo_btn"));

        FloatSteps.dragBallToHideZone(game);
        // Confirming closes the prompt and leaves the ball hidden.
        FloatSteps.clickInWindow(game, "rs_fw_hide_confirm");
        assertNull(FloatSteps.window(game, "rs_fw_hide_confirm"));
        assertNull(FloatSteps.window(game, "rs_fl_logo_btn"));
    }
}
