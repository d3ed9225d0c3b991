/*
 * Answers package name, version and network state from one Context shared across static calls.
 * _context stays null until setContext runs, so every other method needs setContext called first.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Package and network facts for the Lua bridge. setContext must run first.
 */
public class Utils {
	private static Context _context;

	public static void setContext(Context context) {
		_context = context;
	}

	public static String getPackageName() {
		return _context.getPackageName();
	}

	/** The manifest's versionName. */
	public static String getVersionName() {
		try {
			return _context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that can't be found yields an empty version instead of an exception.
			return "";
		}
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = getActiveNetwork();
		// No active network counts as not connected. isWifi judges only the active network's type.
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
