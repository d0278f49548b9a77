/*
 * Asks for the camera permission twice. The first request goes to an activity that is not yet set
 * up and must answer 1004. The second comes after setup and code 1001, and must raise a system
 * request that, once granted, answers 1005.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CheckSelfPermissionsTest {

    @Test
    public void checkSelfPermissionsAnswers1004BeforeInitAndAsksTheSystemAfter() throws Exception {
        GameHarness.server = ServerStandIn.start();
        GameHarness.server.pointApiUrlsHere();
        // get() returns the activity before onCreate runs, so the first check happens before
        // initSDK is called.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        AppActivity game = controller.get();
        GameHarness.Answers before = new GameHarness.Answers();
        RastarSDKPoxy.getInstance().checkSelfPermissions(game, before, CoreSteps.cameraPermission());
        controller.setup();
        GameHarness.awaitCodes(1001);
        assertEquals(Collections.singletonList(1004), before.codes());

        GameHarness.Answers after = new GameHarness.Answers();
        RastarSDKPoxy.getInstance().checkSelfPermissions(game, after, CoreSteps.cameraPermission());
        GameHarness.settle(100);
        // Grants the request raised by the second check; the 1005 is expected only after this
        // answer.
        CoreSteps.answerPermissionRequest(game, true);
        GameHarness.settle(100);
        assertEquals(Collections.singletonList(1005), after.codes());
    }
}
