package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserExitTest {

    @Before
    public void trapExit() {
        CoreSteps.trapExit();
    }

    @After
    public void releaseExit() {
        CoreSteps.releaseExit();
    }

    @Test
    public void luaExitEndsWith1003AndTheLuaExitCallback() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();

        AppActivity.sdkExit(7);
        CoreSteps.awaitExit();

        assertEquals(Arrays.asList(1001, 1003), GameHarness.codes());
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(7, )"));
        assertTrue(game.isFinishing());
    }
}
