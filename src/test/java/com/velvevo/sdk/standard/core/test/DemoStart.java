/*
 * Drives the SDK demo screen from standard input under Robolectric. It opens MainActivity, settles
 * the main looper, and prints the Host's new output and the message view. Each trimmed input line
 * is then clicked through Host.click, and the same report follows.
 */
package com.velvevo.sdk.standard.core.test;

import android.widget.TextView;

import com.demo.kuaifa.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.lua.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ./start demo: the SDK demo screen under Robolectric. Each input line names a button by its
 * onClick handler; the message view and what the stand-ins got are printed after each click.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView message = (TextView) demo.findViewById(R.id.sdk_name);
		Host.settle();
		System.out.print(host.since());
		System.out.println("message: " + message.getText());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			System.out.println("> " + line);
			try {
				Host.click(demo, line.trim());
				Host.settle();
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			System.out.print(host.since());
			System.out.println("message: " + message.getText());
		}
	}
}
