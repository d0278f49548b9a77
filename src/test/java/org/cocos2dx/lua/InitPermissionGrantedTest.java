/*
 * Registers camera as a game-init permission, confirms the tips dialog and grants the request, and
 * expects init to finish with 1001.
 */
package org.cocos2dx.lua;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitPermissionGrantedTest {

    @Test
    public void gameInitPermissionGrantedAfterTheTipsLeadsTo1001() throws Exception {
        // Added before startGame so that the permission is part of what init asks for.
        RastarSDKPoxy.getInstance().addGameInitPermissions(CoreSteps.cameraPermission());
        AppActivity game = GameHarness.startGame();

        GameHarness.click(GameHarness.awaitDialog("PermissionTipsDialog"), "rs_pit_confirm_btn");
        CoreSteps.answerPermissionRequest(game, true);
        GameHarness.awaitCodes(1001);
    }
}
