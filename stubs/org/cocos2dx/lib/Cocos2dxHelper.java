// Stand-in for the cocos2d-x engine's helper (a game engine, not rebuilt here). There is no GL
// thread, so a task for it runs on the main thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void runOnGLThread(Runnable task) {
		MAIN.post(task);
	}
}
