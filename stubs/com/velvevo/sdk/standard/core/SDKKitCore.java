// Stand-in for the SDKKit core SDK (sign-in, billing; not rebuilt here). Every call is logged under
// the tag "SDKKitCore" and answered later on the main thread, with the flags init 0, login 1,
// logout 2, exitGame 3, userCenter 4, getOrderInfo 5 and pay 6. pay answers unpaid through onError
// with a new pay-kit order id that it keeps, unless a test calls setPaid(true).
package com.velvevo.sdk.standard.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.SDKKitResponse;

import java.util.HashMap;
import java.util.Map;

public class SDKKitCore {
	public static final String TAG = "SDKKitCore";
	private static SDKKitCore instance;
	private static boolean paid = false;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> orders = new HashMap<String, String>();
	private int lastUser = 0;
	private int lastOrder = 0;

	public static synchronized SDKKitCore getInstance() {
		if (instance == null) {
			instance = new SDKKitCore();
		}
		return instance;
	}

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private void answer(final ISDKKitCallBack callBack, final SDKKitResponse response, final int flag) {
		main.post(new Runnable() {
			public void run() {
				if (response.getHead().getStatus() == 1) {
					callBack.onResponse(response, flag);
				} else {
					callBack.onError(response, flag);
				}
			}
		});
	}

	public void init(Activity activity, Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "init " + bundle);
		answer(callBack, new SDKKitResponse(1, "init success"), 0);
	}

	public void login(Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "login " + bundle);
		SDKKitResponse response = new SDKKitResponse(1, "login success");
		response.getBody().userId = "user" + (++lastUser);
		answer(callBack, response, 1);
	}

	public void logout(Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "logout");
		answer(callBack, new SDKKitResponse(1, "logout success"), 2);
	}

	public void exitGame(Activity activity, ISDKKitCallBack callBack) {
		Log.i(TAG, "exitGame");
		answer(callBack, new SDKKitResponse(1, "exit success"), 3);
	}

	public void userCenter(Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "userCenter");
		answer(callBack, new SDKKitResponse(1, "user center shown"), 4);
	}

	public void getOrderInfo(Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "getOrderInfo " + bundle);
		String id = bundle.getString("appOrderId");
		String state = orders.get(id);
		SDKKitResponse response = new SDKKitResponse(state == null ? -1 : 1, state == null ? "unknown order" : "order found");
		if (state != null) {
			response.getBody().payKitOrderId = id;
			response.getBody().orderState = state;
		}
		answer(callBack, response, 5);
	}

	public void pay(Bundle bundle, ISDKKitCallBack callBack) {
		Log.i(TAG, "pay " + bundle);
		String id = "PK" + System.currentTimeMillis() + "-" + (++lastOrder);
		orders.put(id, paid ? "paid" : "unpaid");
		SDKKitResponse response = new SDKKitResponse(paid ? 1 : -1, paid ? "paid" : "unpaid");
		response.getBody().payKitOrderId = id;
		answer(callBack, response, 6);
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}
}
