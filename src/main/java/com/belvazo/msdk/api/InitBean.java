/*
 * Gathers the SDK's settings once at init, so that later requests can read them through
 * BelvaZoCore.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings: the appkey that init gets, and pid, gid and the verify server's address from
 * the manifest's meta-data (belvazo_pid, belvazo_gid, belvazo_verify_url).
 */
public class InitBean {
	private final String appkey;
	private final String pid;
	private final String gid;
	private final String verifyUrl;

	public InitBean(Context context, String appkey) {
		this.appkey = appkey;
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure becomes an unchecked IllegalStateException, so the constructor
			// declares no checked exception.
			throw new IllegalStateException(e);
		}
		// aapt stores a numeric value as an integer, so each is read as an object.
		this.pid = String.valueOf(meta.get("belvazo_pid"));
		this.gid = String.valueOf(meta.get("belvazo_gid"));
		this.verifyUrl = String.valueOf(meta.get("belvazo_verify_url"));
	}

	public String getAppkey() {
		return appkey;
	}

	public String getPid() {
		return pid;
	}

	public String getGid() {
		return gid;
	}

	public String getVerifyUrl() {
		return verifyUrl;
	}
}
