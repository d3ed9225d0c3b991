/*
 * Defines what a channel platform must supply and what it gets for free. The constructor stores
 * the context, settings and init listener, then calls initPlatform. login and pay funnel into
 * loginPlatform and payPlatform, while the exit, account, role and lifecycle hooks default to
 * doing nothing. loginSuccessCallBack turns a verify answer into the Bundle the game gets.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel platform. A channel starts its SDK in initPlatform and answers login and pay
 * in loginPlatform and payPlatform; the rest it overrides as its SDK needs.
 */
public abstract class Platform {
	public static boolean uploadingData = false;

	protected Context context;
	protected InitBean initBean;
	protected SQResultListener listener;
	protected SQResultListener initListener;
	protected SQResultListener switchAccountListener;
	protected HashMap<String, String> userMap;

	public Platform(Context context, InitBean mInitBean, SQResultListener listener) {
		this.context = context;
		this.initBean = mInitBean;
		this.initListener = listener;
		// initPlatform runs inside this constructor, before a subclass's own field initializers,
		// so it can rely only on the fields set above.
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener listeners);

	protected abstract void payPlatform(Context context, String productName, String productDesc,
			String productTag, String needPay, String callBackUrl,
			String gameName, String roleId, String serverId, int money,
			float amount, int count, String appOrderId, String productId,
			SQResultListener listener);

	public void login(Context context, SQResultListener listeners) {
		// The context is not passed on; the channel keeps the one it got at construction.
		loginPlatform(listeners);
	}

	public void logout(Context context, SQResultListener listeners) {}

	public void changeAccount(Context context, SQResultListener listener) {}

	public void setSwitchAccountListener(SQResultListener listener) {
		// The listener is only stored here and the base class never calls it, so any call on an
		// account switch comes from the channel.
		this.switchAccountListener = listener;
	}

	/** The game gives no needPay or callBackUrl, so they pass on empty. */
	public void pay(Context context, String productName, String productDesc, String productTag,
			String productId, String appOrderId, String gameName, String roleId, String serverId,
			int money, float amount, int count, SQResultListener listener) {
		// appOrderId and productId move to the end of payPlatform's argument list, after count.
		payPlatform(context, productName, productDesc, productTag, "", "", gameName, roleId,
				serverId, money, amount, count, appOrderId, productId, listener);
	}

	public void submitRoleInfo(HashMap<String, String> userMap) {}

	public void creatRoleInfo(HashMap<String, String> userMap) {}

	public void upgradeRoleInfo(HashMap<String, String> userMap) {}

	/**
	 * Reads the verify server's answer into token, pid and gid for the game.
	 */
	public void loginSuccessCallBack(String answer, SQResultListener l) {
		Bundle extras = new Bundle();
		try {
			// For example, {"token":"t1","pid":"1001","gid":"2002"} gives a Bundle with those
			// three strings. Unparsable text or a missing key gives onFailture 203 and no
			// onSuccess.
			JSONObject json = new JSONObject(answer);
			extras.putString("token", json.getString("token"));
			extras.putString("pid", json.getString("pid"));
			extras.putString("gid", json.getString("gid"));
		} catch (JSONException e) {
			l.onFailture(203, "登录校验失败");
			return;
		}
		l.onSuccess(extras);
	}

	public String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
