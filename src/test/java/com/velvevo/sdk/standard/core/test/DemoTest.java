/*
 * Checks the SDK demo screen by clicking its buttons and reading the message view or the SDK log.
 * Each test opens a fresh MainActivity with payment set to unpaid. click runs the button and
 * settles the looper before reading the text.
 */
package com.velvevo.sdk.standard.core.test;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.demo.kuaifa.R;
import com.velvevo.sdk.standard.core.SDKKitCore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lua.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	private Host host;
	private MainActivity demo;

	@Before
	public void open() throws Exception {
		// setPaid is static, so each test resets it rather than inheriting the last test's value.
		SDKKitCore.setPaid(false);
		host = new Host();
		demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
	}

	/** Clicks the button and answers the message view's text. */
	private String click(String handler) throws Exception {
		Host.click(demo, handler);
		Host.settle();
		return ((TextView) demo.findViewById(R.id.sdk_name)).getText().toString();
	}

	@Test
	public void openShowsInitResponse() {
		// The init response is already on screen after the setup and settle in open.
		assertTrue(((TextView) demo.findViewById(R.id.sdk_name)).getText().toString().contains("\"message\":\"init success\""));
	}

	@Test
	public void accountButtonsShowTheirResponses() throws Exception {
		assertTrue(click("doLogin").matches(".*\"status\":1.*\"userId\":\"user\\d+\".*"));
		assertTrue(click("doLogout").contains("logout success"));
		assertTrue(click("doExitGame").contains("exit success"));
		assertTrue(click("doEnterUserCenter").contains("user center shown"));
	}

	@Test
	public void eachPayIsUnpaidWithItsOwnOrder() throws Exception {
		// Group 1 captures the order id, which starts with PK, from each unpaid response.
		Pattern unpaid = Pattern.compile("\"status\":-1,\"message\":\"unpaid\"\\},\"body\":\\{\"payKitOrderId\":\"(PK[^\"]+)\"");
		Matcher first = unpaid.matcher(click("doPay"));
		Matcher second = unpaid.matcher(click("doPay2"));
		assertTrue(first.find() && second.find());
		assertNotEquals(first.group(1), second.group(1));
	}

	@Test
	public void orderInfoNeedsAPay() throws Exception {
		assertTrue(click("doGetOrderInfo").contains("\"status\":-1,\"message\":\"unknown order\""));
		// replaceAll keeps only the payKitOrderId value from the pay response.
		String order = click("doPay").replaceAll(".*\"payKitOrderId\":\"([^\"]+)\".*", "$1");
		assertTrue(click("doGetOrderInfo").contains("\"payKitOrderId\":\"" + order + "\",\"orderState\":\"unpaid\""));
	}

	@Test
	public void statisticEventsReachTheSdk() throws Exception {
		for (String handler : new String[] {"doTjLogin", "doTjPay", "doTjUpgrade", "doTjCreateRole", "doTjServerRoleInfo", "doTjBtnClick"}) {
			click(handler);
		}
		// This extra doPay runs with payment set to paid.
		SDKKitCore.setPaid(true);
		click("doPay");
		// click never calls since, so this holds everything logged since the Host was created,
		// including the init output.
		String out = host.since();
		assertTrue(out.contains("doUserLogin {usermark=123@ninegame, serverno=3, usertype=1}"));
		assertTrue(out.contains("doPostOrder {usermark=123@ninegame, amount=12,"));
		assertTrue(out.contains("doTjUpgrade Bundle[{role_id=1001002052,1461814047,1461814695, role_level=45}]"));
		assertTrue(out.contains("doCreateRole {usermark=123@ninegame, rolemark=1, serverno=2}"));
		assertTrue(out.contains("doTjServerRoleInfo Bundle[{usermark=123@ninegame,"));
		assertTrue(out.contains("doGameClick {usermark=123@ninegame, name=蒸汽战歌}"));
		// (?s) lets .* span the newlines of the whole output, which matches must cover entirely.
		assertTrue(out.matches("(?s).*doTjPay Bundle\\[\\{.*usermark=123@ninegame.*"));
	}
}
