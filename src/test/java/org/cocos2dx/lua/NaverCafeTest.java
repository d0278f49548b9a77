/*
 * Drives the SDK proxy's Naver Cafe calls against the Glink double and follows the codes the game
 * receives after init's 1001. Stopping Cafe gives 6004 then 6005, which the game answers by
 * starting the widget. A screenshot tap on the widget gives 6006, which the game answers by
 * opening the write screen, followed by another 6004.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.naver.glink.android.sdk.Glink;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NaverCafeTest {

    @Test
    public void naverCallsReachGlinkAndStartStopReachTheGame() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        sdk.startNaverHome(game);
        GameHarness.settle(100);
        assertEquals("home", Glink.getScreen());
        sdk.startNaverImageWrite(game, "/sdcard/shot.png");
        GameHarness.settle(100);
        assertEquals("image write /sdcard/shot.png", Glink.getScreen());
        sdk.stopNaver(game);
        GameHarness.settle(200);
        // Null means Glink shows no screen once stopNaver has run.
        assertNull(Glink.getScreen());
        // the game answers 6005 by showing the widget, which fires nothing more
        assertTrue(Glink.isWidgetStarted());
        assertEquals(Arrays.asList(1001, 6004, 6005), GameHarness.codes());

        // the player taps the widget's screenshot: 6006, which the game answers by opening the write screen
        Glink.tapScreenshot();
        GameHarness.settle(200);
        assertEquals("write", Glink.getScreen());
        assertEquals(Arrays.asList(1001, 6004, 6005, 6006, 6004), GameHarness.codes());

        sdk.stopNaverWidget(game);
        sdk.startNaverVideoWrite(game, "/sdcard/clip.mp4");
        GameHarness.settle(100);
        assertFalse(Glink.isWidgetStarted());
        assertEquals("video write /sdcard/clip.mp4", Glink.getScreen());
        // The code list is unchanged, so neither stopNaverWidget nor the video write start reports
        // a code.
        assertEquals(Arrays.asList(1001, 6004, 6005, 6006, 6004), GameHarness.codes());
    }
}
