/*
 * Checks that an exit asked for from Lua ends the game, with the exitTrap rule active throughout.
 * The callback codes must be exactly 1001 and then 1003. The bridge must have called Lua function
 * 7 with an empty string, and the activity must be finishing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserExitTest {

    @Rule
    public final ExternalResource exitTrap = CoreSteps.exitTrap();

    @Test
    public void luaExitEndsWith1003AndTheLuaExitCallback() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();

        AppActivity.sdkExit(7);
        CoreSteps.awaitExit();

        assertEquals(Arrays.asList(1001, 1003), GameHarness.codes());
        // The handle given to sdkExit, 7, comes back as the Lua function called with an empty
        // string.
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(7, )"));
        assertTrue(game.isFinishing());
    }
}
