/*
 * Checks that denying a game-init permission whose rationale should be shown, then refusing the
 * rationale list, ends the game with code 1003 alone and a finishing activity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitPermissionRefusedTest {

    /**
     * The exit that this test expects is awaited through CoreSteps.awaitExit, while this rule from
     * CoreSteps is active around the test.
     */
    @Rule
    public final ExternalResource exitTrap = CoreSteps.exitTrap();

    @Test
    public void refusingTheRationaleOfANecessaryPermissionExitsWith1003() throws Exception {
        // Making the rationale show for CAMERA is what steers the denial to the rationale list
        // dialog, rather than to the settings dialog that InitPermissionSettingsTest reaches.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        RastarSDKPoxy.getInstance().addGameInitPermissions(CoreSteps.cameraPermission());
        AppActivity game = GameHarness.startGame();
        GameHarness.click(GameHarness.awaitDialog("PermissionTipsDialog"), "rs_pit_confirm_btn");
        CoreSteps.answerPermissionRequest(game, false);

        GameHarness.click(GameHarness.awaitDialog("PermissionRationaleListDialog"), "rs_pis_refuse_btn");
        CoreSteps.awaitExit();
        // A singleton list: 1003 is the only code, so init never reported 1001.
        assertEquals(Collections.singletonList(1003), GameHarness.codes());
        assertTrue(game.isFinishing());
    }
}
