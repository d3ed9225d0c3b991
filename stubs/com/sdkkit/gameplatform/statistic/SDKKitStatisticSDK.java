// Stand-in for the SDKKit game statistic SDK (statistics; not rebuilt here): each event is logged
// under the tag "SDKKitStatistic" with its fields; getCurrentCP answers the usermark of the last
// doUserLogin.
package com.sdkkit.gameplatform.statistic;

import android.util.Log;

import java.util.Map;

public class SDKKitStatisticSDK {
	public static final String TAG = "SDKKitStatistic";
	private static SDKKitStatisticSDK instance;
	private String currentCP = "";

	public static synchronized SDKKitStatisticSDK getInstance() {
		if (instance == null) {
			instance = new SDKKitStatisticSDK();
		}
		return instance;
	}

	public String getCurrentCP() {
		return currentCP;
	}

	public void doUserLogin(Map<String, Object> params) {
		currentCP = String.valueOf(params.get("usermark"));
		Log.i(TAG, "doUserLogin " + params);
	}

	public void doPostOrder(Map<String, Object> params) {
		Log.i(TAG, "doPostOrder " + params);
	}

	public void doCreateRole(Map<String, Object> params) {
		Log.i(TAG, "doCreateRole " + params);
	}

	public void doGameClick(Map<String, Object> params) {
		Log.i(TAG, "doGameClick " + params);
	}
}
