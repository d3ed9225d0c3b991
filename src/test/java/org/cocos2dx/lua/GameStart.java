/*
 * Drives the whole game from standard input under Robolectric. prepare runs before the game opens,
 * so the permissions, IMEI and verify server are in place. Each input line is then either a host
 * action or a Lua call through luaCall, followed by settle and the Host's new output.
 */
package org.cocos2dx.lua;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hjr.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * ./start game: the game under Robolectric. Each input line is a Lua bridge call or a host word
 * (back, pause, resume, ok, cancel, account NAME); what came back is printed after each.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() throws Exception {
		Host.prepare();
		Host host = new Host();
		ActivityController<Cocos2dxActivity> game = Host.openGame();
		Host.settle();
		System.out.print(host.since());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			System.out.println("> " + line);
			try {
				if (line.equals("back")) {
					game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else if (line.equals("pause")) {
					// Pause then stop, and later restart then resume, follow the activity's real
					// lifecycle order.
					game.pause().stop();
				} else if (line.equals("resume")) {
					game.restart().resume();
				} else if (line.equals("ok") || line.equals("cancel")) {
					Host.press(line.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
				} else if (line.equals("account") || line.startsWith("account ")) {
					// The text after "account " is the name, so "account bob" gives bob. A bare
					// "account" gives an empty name, through Math.min(8, 7).
					HJRSDKKitPlateformCore.enterAccount(line.substring(Math.min(8, line.length())));
				} else {
					System.out.println("luaCall: \"" + Cocos2dxActivity.luaCall(line) + "\"");
				}
				Host.settle();
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.print(host.since());
		}
	}
}
