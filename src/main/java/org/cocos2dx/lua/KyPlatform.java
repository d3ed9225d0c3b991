/*
 * Gives the Lua bridge one object per channel to call. The activity forwards lifecycle events and
 * command arrays here. Each channel must answer the six abstract commands, and the rest return
 * fixed answers, mostly the empty string, unless a channel overrides them. _activity is set by
 * KyPlatformCreator after construction, so it is null inside a constructor.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base of a channel platform. Cocos2dxActivity forwards its lifecycle and the Lua commands here;
 * a platform overrides what its SDK has, and the rest answers as a platform that lacks it.
 */
public abstract class KyPlatform {
	/** The activity that this platform serves. */
	protected Cocos2dxActivity _activity;

	public abstract int getSDKId();
	public abstract String initSDK(String[] datas);
	public abstract String showLoginPage(String[] datas);
	public abstract String pay(String[] datas);
	public abstract String sendData(String[] datas);
	public abstract String pressBack(String[] datas);

	public void attachBaseContext(Context newBase) {}
	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onNewIntent(Intent intent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onWindowFocusChanged(boolean hasFocus) {}

	/**
	 * Returns at once with an empty answer; the base class releases nothing.
	 */
	public String doDestroy() {
		return "";
	}

	public String showTip(final String[] datas) {
		// runOnUiThread lets the toast be raised from a caller off the UI thread. datas[1] is the
		// toast text, so the tests' call "4#@$hello" shows hello.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(_activity, datas[1], Toast.LENGTH_SHORT).show();
			}
		});
		return "";
	}

	public String doExit(String[] datas) {
		// The activity decides how the game ends; datas is not read.
		_activity.doExit();
		return "";
	}

	/** No user center: "0". */
	public String hasUserCenter() {
		return "0";
	}

	/** Accounts are switched through loginOut: "1". */
	public String hasLoginOut(String[] datas) {
		return "1";
	}

	public String loginOut() {
		return "";
	}

	public String chgHostToIP(String[] datas) {
		return "";
	}

	public String enterSNSCenter(String[] datas) {
		return "";
	}

	public String getChildChannel() {
		return "";
	}

	public String confirmUserName(String[] datas) {
		return "";
	}

	public String regNotify(String[] datas) {
		return "";
	}

	public String unRegNotify(String[] datas) {
		return "";
	}

	public String notifyToken(String[] datas) {
		return "";
	}

	public String setNotify(String[] datas) {
		return "";
	}

	public String cleanNofity(String[] datas) {
		return "";
	}

	public String setTag(String[] datas) {
		return "";
	}

	public String delTag(String[] datas) {
		return "";
	}

	public String setRestartTime(String[] datas) {
		return "";
	}
}
