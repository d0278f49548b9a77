/*
 * Opens the exit dialog twice. Tapping its image fires a view intent for the server's exit page
 * and closes the dialog without any code. Its right button leads to 1003 and a call to
 * System.exit.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    /**
     * System.exit would end the test run, so this rule turns it into an exception that awaitExit
     * catches.
     */
    @Rule
    public final ExternalResource exitTrap = CoreSteps.exitTrap();

    @Test
    public void exitDialogShowsInitDataLogoutEntryAndItsExitButtonGives1003() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();

        RastarSDKPoxy.getInstance().showExitDialog();
        Dialog dialog = GameHarness.awaitDialog("ExitDialog");
        // The title view is expected to be gone in this dialog.
        assertEquals(View.GONE, GameHarness.view(dialog, "rs_exit_title").getVisibility());
        GameHarness.view(dialog, "rs_exit_image").performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(GameHarness.server.url("/page/exit"), opened.getDataString());
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(1001), GameHarness.codes());

        RastarSDKPoxy.getInstance().showExitDialog();
        GameHarness.click(GameHarness.awaitDialog("ExitDialog"), "rs_exit_right_btn");
        // Returns only once the exit call has been trapped, and the 1003 is recorded before it.
        CoreSteps.awaitExit();
        assertEquals(Arrays.asList(1001, 1003), GameHarness.codes());
    }
}
