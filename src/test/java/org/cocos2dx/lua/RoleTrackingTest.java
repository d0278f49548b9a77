package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoleTrackingTest {

    @Test
    public void roleCallsReachTheServerOnceLoggedInAndListedLevelsAreTracked() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        sdk.roleCreate(TrackSteps.role("1"));
        GameHarness.guestLogin(game);
        sdk.roleCreate(TrackSteps.role("1"));
        sdk.roleEnterGame(TrackSteps.role("1"));
        sdk.roleUpgrade(TrackSteps.role("20"));
        sdk.roleUpgrade(TrackSteps.role("21"));

        List<ServerStandIn.Record> roles = TrackSteps.awaitCollected("/log/role_log", 4);
        String[] actions = {"create", "enter", "up_level", "up_level"};
        String[] levels = {"1", "1", "20", "21"};
        for (int i = 0; i < 4; i++) {
            assertEquals(actions[i], roles.get(i).params.get("action"));
            assertEquals(TrackSteps.role(levels[i]).toString(), roles.get(i).params.get("role_info"));
        }
        assertEquals(4, roles.size());
        String events = AppsFlyerLib.TRACKED_EVENTS.toString();
        assertTrue(events, events.contains("Create_Role {}, vs_login_success {}, Create_Role {}, Level_Up")
                && events.contains("level_20") && !events.contains("level_21"));
    }
}
