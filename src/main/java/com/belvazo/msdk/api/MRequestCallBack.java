/*
 * Callbacks for MRequestManager's verify request; exactly one of them runs per request, on the
 * main thread.
 */
package com.belvazo.msdk.api;

/**
 * The answer of a request to the platform's server, on the main thread.
 */
public interface MRequestCallBack {
	void onRequestSuccess(String str);

	void onRequestError(String str);
}
