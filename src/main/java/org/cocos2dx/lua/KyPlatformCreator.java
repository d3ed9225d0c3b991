/*
 * Always builds a Ky37Platform and ties it to the given activity before returning it.
 */
package org.cocos2dx.lua;

/**
 * Creates the channel platform of this app.
 */
public class KyPlatformCreator {
	public static KyPlatform createSDK(Cocos2dxActivity activity) {
		KyPlatform platform = new Ky37Platform();
		platform._activity = activity;
		return platform;
	}
}
