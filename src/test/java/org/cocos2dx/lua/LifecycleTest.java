/*
 * Runs the game activity through pause, stop, restart, start, resume and a new intent. It then
 * checks that the IgawCommon and IgawLiveOps doubles saw those calls and that no rs_sdk_na log
 * line mentions module CORE.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void lifecycleCallsReachEveryCoreComponentOfTheChannelConfig() throws Exception {
        GameHarness.startGameInitialized();
        // Cleared after init so that only calls from the lifecycle steps below are counted.
        IgawLiveOps.CALLS.clear();
        IgawCommon.CALLS.clear();

        GameHarness.game.pause().stop().restart().start().resume();
        GameHarness.game.newIntent(new Intent("open.from.push"));
        GameHarness.settle(200);

        assertTrue(IgawCommon.CALLS.contains("endSession"));
        assertTrue(IgawCommon.CALLS.contains("startSession"));
        assertTrue(IgawLiveOps.CALLS.contains("resume"));
        assertTrue(IgawLiveOps.CALLS.toString().contains("open.from.push"));
        // Each log message is used as the assertion text, so a failure shows which message named
        // the CORE module.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("rs_sdk_na")) {
            assertTrue(item.msg, !item.msg.contains("module: CORE"));
        }
    }
}
