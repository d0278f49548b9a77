/*
 * Starts the game with init done and checks both ends: the SDK core reports initialized, and Lua's
 * gf_sdkInitSucc was called with an empty string, which is the call AppActivity.initSuccess makes.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityInitTest {

    @Test
    public void gameStartInitsTheSdkAgainstTheServer() throws Exception {
        GameHarness.startGameInitialized();
        assertTrue(RastarSdkCore.getInstance().initialized);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaGlobalFunctionWithString(gf_sdkInitSucc, )"));
    }
}
