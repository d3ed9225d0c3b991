/*
 * Callback for each SDK call: onSuccess with a result Bundle, or onFailture with a status code and
 * a message.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * The answer of a platform SDK call.
 */
public interface SQResultListener {
	void onSuccess(Bundle extras);

	void onFailture(int statusCode, String msg);
}
