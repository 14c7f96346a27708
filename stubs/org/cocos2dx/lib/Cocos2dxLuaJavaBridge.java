/*
 * Stand-in for the cocos2d-x engine's Lua-Java bridge, written for running the game's Java layer
 * under Robolectric. There is no Lua engine here: each call into Lua is logged (tag
 * "Cocos2dxLuaJavaBridge") with its function and value, and retained function ids are kept so that
 * a call to an id that is not retained is reported as such.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final Map<Integer, Integer> sRetainCounts = new HashMap<Integer, Integer>();

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        Integer count = sRetainCounts.get(luaFunctionId);
        int retained = (count == null ? 0 : count) + 1;
        sRetainCounts.put(luaFunctionId, retained);
        Log.d(TAG, "retainLuaFunction " + luaFunctionId + " count " + retained);
        return retained;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = sRetainCounts.get(luaFunctionId);
        int retained = (count == null ? 0 : count - 1);
        if (retained > 0) {
            sRetainCounts.put(luaFunctionId, retained);
        } else {
            sRetainCounts.remove(luaFunctionId);
        }
        Log.d(TAG, "releaseLuaFunction " + luaFunctionId + " count " + Math.max(retained, 0));
        return retained;
    }

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (!sRetainCounts.containsKey(luaFunctionId)) {
            Log.w(TAG, "callLuaFunctionWithString " + luaFunctionId + " is not retained");
            return -1;
        }
        // Only logged here, unlike cocos2d-x, whose bridge runs the Lua function.
        Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        // Only logged. No Lua global is looked up.
        Log.i(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
        return 0;
    }
}
