// Stand-in for the cocos2d-x engine's Lua bridge (a game engine, not rebuilt here). There is no Lua
// VM: what would reach the Lua function is logged under the tag "Lua" as "<handle> <string>".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Lua";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + " " + value);
	}
}
