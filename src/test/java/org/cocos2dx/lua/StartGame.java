package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the game's AppActivity under Robolectric (the Android host's stand-in) against the server
 * stand-in, and prints what the game receives. Not part of the test run; started by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        GameHarness.startGameInitialized();
        System.out.println("[Game] SDK results received: " + GameHarness.codes());
        // This tears down the game and stops the server so nothing of them keeps running after the
        // printed result.
        GameHarness.game.pause().stop().destroy();
        GameHarness.server.stop();
    }
}
