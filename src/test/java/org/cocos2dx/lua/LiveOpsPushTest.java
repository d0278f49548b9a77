/*
 * Checks that the SDK proxy's two LiveOps setters pass the game's values unchanged, and in order,
 * to IgawLiveOps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import com.igaworks.liveops.IgawLiveOps;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveOpsPushTest {

    @Test
    public void liveOpsCallsReachLiveOpsWithTheGamesValues() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy.getInstance().setLiveOpsNotificationIconStyle(game, "ic_push", "#FF8800", 2);
        RastarSDKPoxy.getInstance().setLiveOpsNormalClientPushEvent(game, 7, "popup_7", 3, true);
        String calls = IgawLiveOps.CALLS.toString();
        // Matching against the joined call list checks both the argument order and that
        // setNotificationIconStyle came directly before setNormalClientPushEvent.
        assertTrue(calls, calls.contains("setNotificationIconStyle(ic_push, #FF8800, 2), setNormalClientPushEvent(7, popup_7, 3, true)"));
    }
}
