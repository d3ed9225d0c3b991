/*
 * Plays the device and the person for the starts and the tests, and collects what the app shows.
 * The tests call prepare before openGame. settle drives the main looper until the app is quiet,
 * and click and press act on screen. since reports new logs, toasts and dialogs for each Host
 * object, using counters so that each item is reported once.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.verify.VerifyServer;
import com.hjr.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.velvevo.sdk.standard.core.SDKKitCore;
import com.velvevo.sdk.standard.core.SDKKitStatistic;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, for the starts and the tests: what the device and the person do around the
 * app, and what came back from it (what reached Lua, Toasts, dialogs, what the stand-ins got).
 */
public class Host {
	public static final String IMEI = "861234567890123";
	/**
	 * Only log lines under these four tags appear in since.
	 */
	private static final List<String> TAGS = Arrays.asList(Cocos2dxLuaJavaBridge.TAG,
			HJRSDKKitPlateformCore.TAG, SDKKitCore.TAG, SDKKitStatistic.TAG);
	/**
	 * Positions in the shadow log, the toast count and the dialog list already reported by this
	 * Host.
	 */
	private int logsSeen, toastsSeen, dialogsSeen;

	/** Grants what the manifest asks for, gives the device an IMEI, starts the verify server. */
	public static void prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		// Only the verify URL is read from this InitBean, and the server listens on that URL's
		// port.
		VerifyServer.start(URI.create(new InitBean(app, "").getVerifyUrl()).getPort());
	}

	/** Sets Lua's callback handle, as Lua would, and opens the game. */
	public static ActivityController<Cocos2dxActivity> openGame() {
		// The handle is set before setup so that callbacks during onCreate already have it.
		Cocos2dxActivity.setCallbackF(1);
		return Robolectric.buildActivity(Cocos2dxActivity.class).setup();
	}

	/** Runs the main looper until it is idle and no verify request is waiting. */
	public static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Gives up after 10 seconds without an error. Otherwise it returns once the looper is
		// idle, no progress dialog is showing, and 100 ms have passed since idle() last ran.
		long end = System.currentTimeMillis() + 10000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!main.isIdle()) {
				// Running queued work restarts the quiet period, since that work may post more.
				main.idle();
				quietSince = System.currentTimeMillis();
			} else if (!(dialog instanceof ProgressDialog && dialog.isShowing())
					&& System.currentTimeMillis() - quietSince >= 100) {
				return;
			}
			// The 10 ms sleeps give the verify thread time to post its answer.
			Thread.sleep(10);
		}
	}

	/** The person presses a button of the dialog on screen. */
	public static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	/** The person clicks the button whose onClick is the handler; its text is string do_snake_case. */
	public static void click(Activity activity, String handler) {
		// doPay2 becomes do_Pay_2 and then do_pay_2; doGetOrderInfo becomes do_get_order_info.
		String name = handler.replaceAll("([A-Z0-9]+)", "_$1").toLowerCase();
		// An unknown handler fails here, because getIdentifier gives 0 and getString(0) throws.
		String text = activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText also returns views whose text merely contains this text, ignoring
		// case, so the exact text is checked below.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((android.widget.TextView) view).getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + handler);
	}

	/** What came back since the last call, a line each. */
	public String since() {
		StringBuilder out = new StringBuilder();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			if (TAGS.contains(logs.get(logsSeen).tag)) {
				out.append(logs.get(logsSeen).tag).append(": ").append(logs.get(logsSeen).msg).append('\n');
			}
		}
		// Only the latest toast's text is reported, even if several toasts appeared since the last
		// call.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			// Progress dialogs are skipped; any other shown dialog is read as an AlertDialog and
			// its message reported.
			if (!(dialogs.get(dialogsSeen) instanceof ProgressDialog)) {
				out.append("Dialog: ").append(shadowOf((AlertDialog) dialogs.get(dialogsSeen)).getMessage()).append('\n');
			}
		}
		return out.toString();
	}
}
