package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CheckSelfPermissionsTest {

    @Test
    public void checkSelfPermissionsAnswers1004BeforeInitAndAsksTheSystemAfter() throws Exception {
        AppActivity game = GameHarness.startGame();
        CoreSteps.Results before = new CoreSteps.Results();
        RastarSDKPoxy.getInstance().checkSelfPermissions(game, before, CoreSteps.cameraPermission());
        CoreSteps.awaitCodes(1001);
        assertEquals(Collections.singletonList(1004), before.codes);

        CoreSteps.Results after = new CoreSteps.Results();
        RastarSDKPoxy.getInstance().checkSelfPermissions(game, after, CoreSteps.cameraPermission());
        GameHarness.settle(100);
        CoreSteps.answerPermissionRequest(game, true);
        GameHarness.settle(100);
        assertEquals(Collections.singletonList(1005), after.codes);
    }
}
