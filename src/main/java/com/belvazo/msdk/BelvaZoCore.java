/*
 * Holds one shared SDK core that hands every game call to a channel Platform. init reads the
 * settings into an InitBean and builds the FengShou platform. Login, exit, account, pay, role and
 * lifecycle calls then pass straight to that platform, and MRequestManager reads the InitBean back
 * through getInstance. Every call except init needs init to have run first, because platform is
 * only assigned there.
 */
package com.belvazo.msdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.FengShou;
import com.belvazo.msdk.api.sdk.Platform;

import java.util.HashMap;

/**
 * The platform SDK's entry point. init creates this app's channel platform, FengShou, and every
 * other call hands on to it.
 */
public class BelvaZoCore {
	private static final String TAG = "BelvaZoCore";
	/**
	 * Created on the first getInstance call; the synchronized method keeps two threads from each
	 * making one.
	 */
	private static BelvaZoCore instance;
	/** True once init has succeeded. */
	public static boolean isInitBelvazo = false;

	private InitBean initBean;
	private Platform platform;

	public static synchronized BelvaZoCore getInstance() {
		if (instance == null) {
			instance = new BelvaZoCore();
		}
		return instance;
	}

	public static void sendLog(String msg) {
		Log.d(TAG, msg);
	}

	public InitBean getInitBean() {
		return initBean;
	}

	/**
	 * Each call replaces both the settings and the platform. platform is assigned only after the
	 * FengShou constructor has returned, and so only after its initPlatform has run.
	 */
	public void init(Context context, String appkey, final SQResultListener listener) {
		initBean = new InitBean(context, appkey);
		// The wrapper sets isInitBelvazo before passing success on. A failure passes through
		// unchanged and leaves the flag as it was.
		platform = new FengShou(context, initBean, new SQResultListener() {
			@Override
			public void onSuccess(Bundle extras) {
				isInitBelvazo = true;
				listener.onSuccess(extras);
			}

			@Override
			public void onFailture(int statusCode, String msg) {
				listener.onFailture(statusCode, msg);
			}
		});
	}

	public void login(Context context, SQResultListener listener) {
		platform.login(context, listener);
	}

	/** The channel's exit game asks the person before the game ends. */
	public void showExitDailog(Context context, SQResultListener listener) {
		// Goes to the platform's logout, whose default in Platform does nothing.
		platform.logout(context, listener);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		platform.changeAccount(context, listener);
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		platform.setSwitchAccountListener(listener);
	}

	public void pay(Context context, String productName, String productDesc, String productTag,
			String productId, String appOrderId, String gameName, String roleId, String serverId,
			int money, float amount, int count, SQResultListener listener) {
		// Arguments pass in the same order here; Platform.pay is what reorders them for
		// payPlatform.
		platform.pay(context, productName, productDesc, productTag, productId, appOrderId,
				gameName, roleId, serverId, money, amount, count, listener);
	}

	public void submitRoleInfo(HashMap<String, String> userMap) {
		platform.submitRoleInfo(userMap);
	}

	public void creatRoleInfo(HashMap<String, String> userMap) {
		platform.creatRoleInfo(userMap);
	}

	public void upgradeRoleInfo(HashMap<String, String> userMap) {
		platform.upgradeRoleInfo(userMap);
	}

	public void onStart() {
		platform.onStart();
	}

	public void onRestart() {
		platform.onRestart();
	}

	public void onResume() {
		platform.onResume();
	}

	public void onPause() {
		platform.onPause();
	}

	public void onStop() {
		platform.onStop();
	}

	public void onDestroy() {
		platform.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		platform.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		platform.onActivityResult(requestCode, resultCode, data);
	}
}
