package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InitPermissionRefusedTest {

    @Before
    public void trapExit() {
        CoreSteps.trapExit();
    }

    @After
    public void releaseExit() {
        CoreSteps.releaseExit();
    }

    @Test
    public void refusingTheRationaleOfANecessaryPermissionExitsWith1003() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        RastarSDKPoxy.getInstance().addGameInitPermissions(CoreSteps.cameraPermission());
        AppActivity game = GameHarness.startGame();
        CoreSteps.click(CoreSteps.awaitDialog("PermissionTipsDialogAlt"), "rs_pit_confirm_btn");
        CoreSteps.answerPermissionRequest(game, false);

        CoreSteps.click(CoreSteps.awaitDialog("PermissionRationaleListDialog"), "rs_pis_refuse_btn");
        CoreSteps.awaitExit();
        assertEquals(Collections.singletonList(1003), GameHarness.codes());
        assertTrue(game.isFinishing());
    }
}
