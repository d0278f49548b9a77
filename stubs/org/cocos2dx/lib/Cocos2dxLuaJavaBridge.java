// Stand-in for the cocos2d-x engine (org.cocos2dx.lib): the Java-to-Lua bridge. There is no Lua side: each call is
// printed ("[Lua] ...") and recorded in CALLS, so a run or test sees what the game's Lua code would receive.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    /**
     * Always returns 0 here; cocos2d-x calls into Lua natively instead.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record("callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        record("callLuaGlobalFunctionWithString(" + luaFunctionName + ", " + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        record("releaseLuaFunction(" + luaFunctionId + ")");
        return 0;
    }

    private static void record(String call) {
        System.out.println("[Lua] " + call);
        CALLS.add(call);
    }
}
