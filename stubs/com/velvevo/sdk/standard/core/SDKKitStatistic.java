// Stand-in for the SDKKit statistic SDK (statistics; not rebuilt here): each event is logged under
// the tag "SDKKitStatistic" with its fields.
package com.velvevo.sdk.standard.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SDKKitStatistic {
	public static final String TAG = "SDKKitStatistic";
	private static SDKKitStatistic instance;

	public static synchronized SDKKitStatistic getIntance(Context context) {
		if (instance == null) {
			instance = new SDKKitStatistic();
		}
		return instance;
	}

	public void doTjPay(Bundle bundle) {
		Log.i(TAG, "doTjPay " + bundle);
	}

	public void doTjUpgrade(Bundle bundle) {
		Log.i(TAG, "doTjUpgrade " + bundle);
	}

	public void doTjServerRoleInfo(Bundle bundle) {
		Log.i(TAG, "doTjServerRoleInfo " + bundle);
	}
}
