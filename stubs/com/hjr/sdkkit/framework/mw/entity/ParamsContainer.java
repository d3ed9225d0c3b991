// Stand-in for the HJR SDKKit channel SDK (sign-in, billing, data collection; not rebuilt here):
// the named values of a call, in the order they were put.
package com.hjr.sdkkit.framework.mw.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsContainer {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
