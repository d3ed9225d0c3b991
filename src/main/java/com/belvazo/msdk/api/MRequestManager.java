/*
 * Posts the login verification to the server named in the settings. verifyTokenRequst builds a
 * form body from its arguments and the InitBean and sends it on a new thread. It then posts the
 * outcome back through a main-looper Handler, which also closes the optional progress dialog.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BelvaZoCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the platform's server. Each runs off the main thread and answers on it.
 */
public class MRequestManager {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MRequestManager(Context context) {
		this.context = context;
	}

	/**
	 * Sends the user JSON and the SDK token, with the settings' pid, gid and appkey, to the verify
	 * server. onRequestSuccess gets the server's answer; a failed or refused request gives
	 * onRequestError.
	 */
	public void verifyTokenRequst(final String userJson, final String token, final MRequestCallBack callBack, boolean showDialog) {
		final InitBean bean = BelvaZoCore.getInstance().getInitBean();
		// The dialog is created on the calling thread and is only dismissed in the posted
		// callback.
		final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "正在验证...") : null;
		new Thread(new Runnable() {
			public void run() {
				String answer = null;
				String error = null;
				try {
					// Each value is URL-encoded. For example, userJson {"a":1} goes as
					// user=%7B%22a%22%3A1%7D, and a null value goes as an empty field.
					String body = "user=" + encode(userJson) + "&token=" + encode(token)
							+ "&pid=" + encode(bean.getPid()) + "&gid=" + encode(bean.getGid())
							+ "&appkey=" + encode(bean.getAppkey());
					HttpURLConnection conn = (HttpURLConnection) new URL(bean.getVerifyUrl()).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Connecting and reading each give up after 10 seconds, and the exception then
					// ends in onRequestError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					// Only status 200 reads the body. Any other status becomes an error carrying
					// the code, for example "verify refused: 500".
					if (code == HttpURLConnection.HTTP_OK) {
						answer = read(conn.getInputStream());
					} else {
						error = "verify refused: " + code;
					}
					conn.disconnect();
				} catch (Exception e) {
					error = "verify failed: " + e;
				}
				// The values are copied into finals for the posted runnable. onRequestSuccess runs
				// only when no error was recorded.
				final String result = answer;
				final String failure = error;
				mainHandler.post(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (failure == null) {
							callBack.onRequestSuccess(result);
						} else {
							BelvaZoCore.sendLog(failure);
							callBack.onRequestError(failure);
						}
					}
				});
			}
		}).start();
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		// The loop ends when read returns 0 or -1. The whole body is decoded as UTF-8 in one go,
		// so a character split across two 1024-byte chunks stays intact.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
