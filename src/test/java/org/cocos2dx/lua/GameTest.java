/*
 * Runs the game under Robolectric and checks, through the Host's report, what each Lua bridge
 * call, key, dialog press and lifecycle step sends to Lua and to the SDK. open resets the static
 * init and paid flags, prepares the device and verify server, and opens the game. call sends one
 * bridge line, settles, and returns only the output since the previous report.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;
import com.hjr.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;

import java.security.Permission;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Host host;
	private ActivityController<Cocos2dxActivity> game;

	@Before
	public void open() throws Exception {
		// Both flags are static and outlive a test, so they are cleared before the game opens
		// again.
		BelvaZoCore.isInitBelvazo = false;
		HJRSDKKitPlateformCore.setPaid(false);
		Host.prepare();
		host = new Host();
		game = Host.openGame();
		Host.settle();
	}

	private String call(String line) throws Exception {
		Cocos2dxActivity.luaCall(line);
		Host.settle();
		return host.since();
	}

	private String login(String account) throws Exception {
		// Sends bridge line "2", then enters the account at HJRSDKKitPlateformCore and settles, so
		// the returned output covers both steps.
		call("2");
		HJRSDKKitPlateformCore.enterAccount(account);
		Host.settle();
		return host.since();
	}

	/**
	 * Formats a line as it reaches Lua; for example, lua(108, "x") gives
	 * {"status":"108","vals":"x"}.
	 */
	private static String lua(int code, String vals) {
		return "{\"status\":\"" + code + "\",\"vals\":\"" + vals + "\"}";
	}

	@Test
	public void openThenInitSdkGivesInitComplete() throws Exception {
		String opened = host.since();
		// Opening alone must produce the init log and the 114 and 101 lines, and must set
		// isInitBelvazo.
		assertTrue(opened.contains("HJRSDKKit: init") && opened.contains(lua(114, "")) && opened.contains(lua(101, "")));
		assertTrue(BelvaZoCore.isInitBelvazo);
		assertTrue(call("6").contains(lua(107, "")));
	}

	@Test
	public void loginIsVerifiedAndEachAccountGetsItsToken() throws Exception {
		// The vals field carries the token and, as kycode, the device IMEI set in prepare. In the
		// regex, \\$ escapes the $ of the #@$ separator.
		Pattern vals = Pattern.compile("\"108\",\"vals\":\"37#@\\$token=(\\w+)&sdk_id=1001&gid=2002&kycode=" + Host.IMEI + "&ky_id=0\"");
		Matcher alice = vals.matcher(login("alice"));
		Matcher bob = vals.matcher(login("bob"));
		assertTrue(alice.find() && bob.find());
		// Each account must get its own token, so group 1 must differ between alice and bob.
		assertNotEquals(alice.group(1), bob.group(1));
	}

	@Test
	public void emptyAccountFailsLogin() throws Exception {
		String out = login("");
		assertTrue(out.contains("Toast: 登录失败"));
		assertFalse(out.contains("\"108\""));
		assertTrue(call("11").contains("Toast: 登录失败"));
	}

	/**
	 * Fields are split by #@$. The expected Pay.pay line shows the JSON's product_id becoming
	 * productid=101 and the last field becoming appOrderId=order-1.
	 */
	private static final String PAY = "5#@${\"product_id\":101}#@$r1#@$.#@$s1#@$6#@$.#@$6#@$Gems#@$Gems#@$.#@$.#@$.#@$order-1";

	@Test
	public void payReachesSdkAndStaysUnpaid() throws Exception {
		String out = call(PAY);
		assertTrue(out.contains("Pay.pay {amount=6, product_num=1, appOrderId=order-1, productid=101, productName=Gems, productdesc=Gems, extInfo=0}"));
		// Because open set paid to false, the payment is never reported as DATA_PAY.
		assertFalse(out.contains("DATA_PAY"));
	}

	@Test
	public void paidPaymentIsReported() throws Exception {
		HJRSDKKitPlateformCore.setPaid(true);
		assertTrue(call(PAY).contains("DATA_PAY {amount=6, ordernumber=order-1, productdesc=Gems}"));
	}

	@Test
	public void unreadableProductFailsPayment() throws Exception {
		// A one-element array lets the anonymous listener record the status code.
		final int[] failure = {0};
		// Calls the core directly, bypassing the bridge, with productTag 钻石 and count 10. The
		// platform must answer 203 before anything is logged from Pay.pay.
		BelvaZoCore.getInstance().pay(game.get(), "Gems", "Gems", "钻石", "101", "order-2", "0", "r1", "s1", 6, 6, 10, new SQResultListener() {
			public void onSuccess(Bundle extras) {}

			public void onFailture(int statusCode, String msg) {
				failure[0] = statusCode;
			}
		});
		Host.settle();
		assertEquals(203, failure[0]);
		assertFalse(host.since().contains("Pay.pay"));
	}

	@Test
	public void roleDataReachesDataCollection() throws Exception {
		// setPlayerInfo stores the role first. The later events take role_id, role_level 5 and the
		// server name from it, and levelChange supplies role_level=6.
		call("7#@$setPlayerInfo#@$u1#@$Nick#@$5#@$100#@$s1#@$Server#@$Guild#@$2#@$uname");
		String out = call("7#@$enterGameServer#@$s1#@$u1#@$Nick") + call("7#@$createRole#@$Nick")
				+ call("7#@$levelChange#@$Nick#@$6#@$fam");
		assertTrue(out.contains("DATA_ENTER_GAME {role_id=u1, role_name=Nick, role_level=5, serverno=s1, role_server_name=Server}"));
		assertTrue(out.contains("DATA_CREATE_ROLE {role_id=u1, role_name=Nick, serverno=s1, role_server_name=Server}"));
		assertTrue(out.contains("DATA_ROLE_UPGRADE {role_level=6}"));
	}

	@Test
	public void speedToolsAreReportedPerProcess() throws Exception {
		ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		// Three running processes, of which com.other matches neither filter word.
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.speed.gear", 1, null),
				new ActivityManager.RunningAppProcessInfo("com.other", 2, null),
				new ActivityManager.RunningAppProcessInfo("x.gear", 3, null)));
		// Before proFilters sets the words, checkGameSpeed reports nothing.
		assertFalse(call("7#@$checkGameSpeed").contains("\"117\""));
		call("7#@$proFilters#@$speed,gear");
		String out = call("7#@$checkGameSpeed");
		assertTrue(out.contains(lua(117, "com.speed.gear")) && out.contains(lua(117, "x.gear")));
		// Splitting on "117" leaves one more part than there are matches, so this demands exactly
		// the two filtered processes.
		assertEquals(2, out.split("\"117\"").length - 1);
	}

	@Test
	public void confirmAnswersOkOrCancel() throws Exception {
		// The second field is the dialog message; with only one field, as at the end of this test,
		// no dialog appears.
		assertTrue(call("8#@$Quit?#@$Sure").contains("Dialog: Sure"));
		Host.press(DialogInterface.BUTTON_POSITIVE);
		Host.settle();
		assertTrue(host.since().contains(lua(105, "1")));
		call("8#@$Quit?#@$Sure");
		Host.press(DialogInterface.BUTTON_NEGATIVE);
		Host.settle();
		assertTrue(host.since().contains(lua(106, "2")));
		assertFalse(call("8#@$Quit?").contains("Dialog"));
	}

	/** Stops System.exit, so that a test can see the game end. */
	private static class NoExit extends SecurityManager {
		/**
		 * Allowing every other permission keeps the installed manager from blocking the rest of
		 * the test.
		 */
		@Override
		public void checkPermission(Permission perm) {}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void leavingAsksOrEndsTheGame() throws Exception {
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertTrue(host.since().contains(lua(104, "")));
		// Cancel on the exit dialog keeps the game going and shows a toast.
		assertTrue(call("9").contains("Base.exitGame"));
		Host.press(DialogInterface.BUTTON_NEGATIVE);
		Host.settle();
		assertTrue(host.since().contains("Toast: 取消登出，继续游戏"));
		System.setSecurityManager(new NoExit());
		try {
			// Bridge call 10 exits at once inside luaCall. After call 9 and OK, the exit comes
			// from the looper during settle, and the activity is finishing.
			assertEquals("exit 0", assertThrows(SecurityException.class, () -> Cocos2dxActivity.luaCall("10")).getMessage());
			call("9");
			Host.press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("exit 0", assertThrows(SecurityException.class, Host::settle).getMessage());
			assertTrue(game.get().isFinishing());
		} finally {
			// Removing the manager lets later tests exit and run normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void switchAccountVerifiesStoredLoginAgain() throws Exception {
		login("alice");
		String out = call("11");
		assertTrue(out.contains("User.logout") && out.contains(lua(113, "")));
	}

	@Test
	public void queriesAnswer() throws Exception {
		// luaCall returns the bridge's answer directly, so these queries need no settle.
		assertEquals("1.0.0", Cocos2dxActivity.luaCall("13"));
		assertEquals("0", Cocos2dxActivity.luaCall("12"));
		assertEquals("1", Cocos2dxActivity.luaCall("15"));
		for (String none : new String[] {"1", "14", "16", "26", "27", "28", "29", "30", "31", "32"}) {
			assertEquals("", Cocos2dxActivity.luaCall(none));
		}
		assertEquals("214", Cocos2dxActivity.getSDKID());
		assertTrue(Long.parseLong(Cocos2dxActivity.getRealTime()) >= 0);
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Call 17 answers 3 with Robolectric's default network, 2 with a connected Wi-Fi network,
		// and 1 with no active network.
		assertEquals("3", Cocos2dxActivity.luaCall("17"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("2", Cocos2dxActivity.luaCall("17"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("1", Cocos2dxActivity.luaCall("17"));
	}

	@Test
	public void tipShowsToast() throws Exception {
		assertTrue(call("4#@$hello").contains("Toast: hello"));
	}

	@Test
	public void lifecycleReachesLuaAndSdk() throws Exception {
		// The game holds a wake lock while open. Pause and stop release it, and resume takes it
		// again.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.pause().stop();
		Host.settle();
		String out = host.since();
		assertTrue(out.contains(lua(103, "")) && out.contains(lua(116, "")) && out.contains("LifeCycle.onPause") && out.contains("LifeCycle.onStop"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.restart().resume();
		Host.settle();
		out = host.since();
		// A plain resume does not send 113.
		assertTrue(out.contains(lua(101, "")) && out.contains("LifeCycle.onResume") && !out.contains(lua(113, "")));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// After call 33 with 0, the sleep lets time pass between stop and resume, and this resume
		// then sends 113.
		call("33#@$0");
		game.pause().stop();
		Thread.sleep(5);
		game.restart().resume();
		Host.settle();
		assertTrue(host.since().contains(lua(113, "")));
	}
}
