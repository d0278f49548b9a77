/*
 * Checks that role create, enter and level-up calls reach the server's role log only once a login
 * is done, and which of them reach the AppsFlyer event list. The role_log records are collected
 * asynchronously, so both lists are sorted before they are compared.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoleTrackingTest {

    @Test
    public void roleCallsReachTheServerOnceLoggedInAndListedLevelsAreTracked() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        // Made before login: the server gets only four role reports, so this create is not among
        // them, though its Create_Role event is still tracked.
        sdk.roleCreate(TrackSteps.role("1"));
        GameHarness.guestLogin(game);
        sdk.roleCreate(TrackSteps.role("1"));
        sdk.roleEnterGame(TrackSteps.role("1"));
        sdk.roleUpgrade(TrackSteps.role("20"));
        sdk.roleUpgrade(TrackSteps.role("21"));

        // each report is its own asynchronous request: they may arrive in any order
        List<String> reports = new ArrayList<>();
        // Waits until four role_log records have arrived and turns each one into "action
        // role_info".
        for (ServerStandIn.Record role : TrackSteps.awaitCollected("/log/role_log", 4)) {
            reports.add(role.params.get("action") + " " + role.params.get("role_info"));
        }
        List<String> expected = Arrays.asList("create " + TrackSteps.role("1"), "enter " + TrackSteps.role("1"),
                "up_level " + TrackSteps.role("20"), "up_level " + TrackSteps.role("21"));
        // Sorting both lists makes the comparison ignore arrival order while still counting
        // duplicates.
        Collections.sort(reports);
        Collections.sort(expected);
        assertEquals(expected, reports);
        String events = AppsFlyerLib.TRACKED_EVENTS.toString();
        // Level 20 appears as a tracked event while level 21 does not, so only some levels are
        // tracked.
        assertTrue(events, events.contains("Create_Role {}, vs_login_success {}, Create_Role {}, Level_Up")
                && events.contains("level_20") && !events.contains("level_21"));
    }
}
