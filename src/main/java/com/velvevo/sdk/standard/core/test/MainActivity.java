/*
 * Demo screen that drives a game SDK core singleton and its statistics helpers from button
 * handlers. onCreate gets the core and calls init with a configuration Bundle. Each handler builds
 * a Bundle or Map and passes it to the core or a statistics class. Every core call shares one
 * callback, which shows each response as JSON and saves the pay order id from flag-6 results for
 * the later order query. Resume and stop events are forwarded to the core.
 */
package com.velvevo.sdk.standard.core.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.demo.kuaifa.R;
import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.core.SDKKitCore;
import com.velvevo.sdk.standard.core.SDKKitStatistic;
import com.google.gson.Gson;
import com.sdkkit.gameplatform.statistic.SDKKitStatisticSDK;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	/**
	 * Output view for every callback; the JSON of each response replaces the previous text.
	 */
	TextView sTextView_Mesage;
	/** 订单号 **/
	String orderId = "";
	SDKKitCore sdkCore;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy37_account_change);
		
		sTextView_Mesage = findViewById(R.id.sdk_name);
		
		
		// Init runs here before any button can call the core, and the core instance is kept in
		// sdkCore for every later call.
		sdkCore = SDKKitCore.getInstance();
		Bundle bundle = new Bundle();
		// The amount list is stored as an explicit null array, not left out, so the key exists in
		// the Bundle.
		bundle.putStringArray("initAmount", null);
		bundle.putString("appId", "YOUR_APP_ID");
		bundle.putString("appKey", "YOUR_APP_KEY");
		bundle.putString("appSecret", "");
		bundle.putString("channelId", "21584");
		bundle.putString("debugMode", "0");
		bundle.putString("gameId", "");
		bundle.putString("gameName", "");
		bundle.putString("gameType", "1");
		bundle.putString("packageId", "");
		bundle.putString("privateKeyTool", "");
		bundle.putString("publicKeyChannel", "");
		bundle.putString("screen_oriention", "1");
		bundle.putString("toolbar", "");
		bundle.putString("initWay", "");
		bundle.putString("merchantId", "");
		bundle.putString("extInfo", "");
		bundle.putString("extInfo2", "");
		bundle.putString("extInfo3", "");
		// callBack is a field initializer, so it is already set when the constructor finishes,
		// before onCreate passes it here.
		sdkCore.init(this, bundle,callBack);
		
	}
	
	
	/**
	 * 初始化登陆
	 * @param v
	 */
	public void doLogin(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("login_type", "");
		bundle.putString("login_server_url", "");
		bundle.putString("login_server_port", "");
		bundle.putString("login_server_id", "");
		bundle.putBoolean("login_show_server", false);
		bundle.putString("extInfo", "UC游戏测试");
		bundle.putString("extInfo2", "");
		bundle.putString("extInfo3", "");
		// Login results come back through callBack, like every other core call in this class.
		sdkCore.login(bundle,callBack);
	}
	
	/**
	 * 退出游戏
	 * @param v
	 */
	public void doExitGame(View v) {
		sdkCore.exitGame(this,callBack);
	}
	
	public void doLogout(View v) {
		// No options are sent for logout; the same null Bundle is passed to userCenter.
		sdkCore.logout(null,callBack);
	}
	
	/**
	 * 支付
	 * @param v
	 */
	public void doPay(View v) {
		launchPay(1);
	}
	
	/**
	 * 支付
	 * @param v
	 */
	public void doPay2(View v) {
		launchPay(1);
	}
	
	
	/**
	 * 用户中心
	 * @param v
	 */
	public void doEnterUserCenter(View v) {
		sdkCore.userCenter(null,callBack);
	}
	
	/**
	 * 获取用户信息
	 * @param v
	 */
	public void doGetUserInfo(View v) {
	}
	
	/**
	 * 订单查询
	 * @param v
	 */
	public void doGetOrderInfo(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("appOrderId", orderId);
		// Sends the id stored from the last flag-6 callback, or "" if none has arrived.
		sdkCore.getOrderInfo(bundle,callBack);
	}
	
	
	/**
	 * Only amount is put as an int; every other field, numeric ones included, is a string, and
	 * appOrderId is always "123".
	 */
	private void launchPay(int amount) {
		Bundle bundle = new Bundle();
		bundle.putString("payWay","1");
		bundle.putInt("amount",amount);
		bundle.putString("rate","");
		bundle.putString("productid","1001");
		bundle.putString("productName","测试商品名称");
		bundle.putString("product_num","1");
		bundle.putString("notifyUri","http://www.baidu.com");
		bundle.putString("appName","");
		bundle.putString("appOrderId","123");
		bundle.putString("serviceid","1");
		bundle.putString("servicename","");
		bundle.putString("coinname","");
		bundle.putString("publickey","");
		bundle.putString("privatekey","");
		bundle.putString("grade","");
		bundle.putString("roleId","1001");
		bundle.putString("roleName","武士");
		bundle.putString("roleLevel","1");
		bundle.putString("appUserId","");
		bundle.putString("appUserName","");
		bundle.putString("balance","");
		bundle.putString("extInfo","额外附件信息");
		bundle.putString("extInfo2","");
		bundle.putString("extInfo3","");
		sdkCore.pay(bundle, callBack);
	}

	ISDKKitCallBack callBack = new ISDKKitCallBack() {
		
		@Override
		public void onResponse(SDKKitResponse response, int resFlag) {
			// The response is serialized with Gson and shown before the flag is checked, so every
			// flag reaches the screen.
			sTextView_Mesage.setText(new Gson().toJson(response));
			switch (resFlag) {
			case 0:
			case 1:
				if(response.getHead().getStatus() == 1){
				
				}else if(response.getHead().getStatus() == -1){
					
				}
				break;
			case 6:
				// Flag-6 responses carry the pay order id in their body; it is read before the
				// status check, so failed results also replace orderId.
				orderId = response.getBody().getPayKitOrderId();
				// Only status 1 reports a payment, built from fixed sample values and sent through
				// the statistic helper bound to this activity.
				if(response.getHead().getStatus() == 1){
					Bundle bundle = new Bundle();
					bundle.putString("usermark", SDKKitStatisticSDK.getInstance().getCurrentCP());
					bundle.putString("payname", "支付宝");
					bundle.putInt("amount", 6);
					bundle.putString("role_id", "1");
					bundle.putString("serverno", "2");
					bundle.putString("ordernumber", "121656545646");
					bundle.putInt("role_level", 15);
					bundle.putString("role_name", "角色升级昵称");
					bundle.putString("role_server_name", "服务器名称");
					bundle.putString("productdesc", "支付商品描述");
					SDKKitStatistic.getIntance(MainActivity.this).doTjPay(bundle);
				}
				break;
			default:
				
				break;
			}
		}
		
		@Override
		public void onError(SDKKitResponse response, int resFlag) {
			sTextView_Mesage.setText(new Gson().toJson(response));
			switch (resFlag) {
			case 6:
				// Errors with flag 6 still store the returned order id, keeping doGetOrderInfo in
				// step with the latest pay attempt.
				orderId = response.getBody().getPayKitOrderId();
				break;
			default:
				
				break;
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// The core sees resume and stop events but not pause events.
		sdkCore.onResume();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		sdkCore.onStop();
	}
	
	
	/**
	 * 使用自家CP的usermark上报登录
	 * @param view
	 */
	public void doTjLogin(View view){
		// Login, order, role and click events go straight to the statistics singleton as Map
		// entries; here every value is a string.
		Map<String, Object> params = new HashMap<>(); 
		params.put("usermark","123@ninegame");
		params.put("usertype","1");
		params.put("serverno","3");
		SDKKitStatisticSDK.getInstance().doUserLogin(params);
	}
	
	/** 使用自家CP的订单 */
	public void doTjPay(View view){
		Map<String, Object> params = new HashMap<>(); 
		params.put("payname","支付宝");
		params.put("amount","12");
		params.put("serverno","3");
		params.put("usermark","123@ninegame");
		params.put("rolemark","2323");
		params.put("ordernumber","123");
		params.put("grade","4");
		params.put("productdesc","这里是我的商品描述");
		SDKKitStatisticSDK.getInstance().doPostOrder(params);
	}
	
	/**
	 * 使用自家CP的usermark
	 * @param view
	 */
	public void doTjUpgrade(View view){
		// role_id holds three comma-separated ids in one string, and role_level is put as an int.
		Bundle ssbundle = new Bundle();
		ssbundle.putString("role_id", "1001002052,1461814047,1461814695");
		ssbundle.putInt("role_level", 45);
		SDKKitStatistic.getIntance(this).doTjUpgrade(ssbundle);
	}
	
	/**
	 * 使用自家CP的usermark
	 * @param view
	 */
	public void doTjCreateRole(View view){
		Map<String, Object> params = new HashMap<>(); 
		params.put("usermark","123@ninegame");
		params.put("rolemark","1");
		params.put("serverno","2");
		SDKKitStatisticSDK.getInstance().doCreateRole(params);
	}
	
	public void doTjServerRoleInfo(View view){
		// Role info goes through the Bundle-based helper instead of a Map; repeating a key keeps
		// only the last value.
		Bundle bundle = new Bundle();
		bundle.putString("usermark", "123@ninegame");
		bundle.putString("role_id", "1001002052,1461814047,1461814695");
		bundle.putInt("role_level", 15);
		bundle.putString("serverno","2");
		bundle.putString("serverno","2");
		bundle.putString("role_name","角色昵称");
		bundle.putString("role_server_name","服务器名称");
		bundle.putString("role_party_name","角色所在帮派或工会名称");
		bundle.putString("role_vip_level","VIP等级");
		SDKKitStatistic.getIntance(this).doTjServerRoleInfo(bundle);
	}
	
	public void doTjBtnClick(View view){
		Map<String, Object> params = new HashMap<>(); 
		// The click event is named by the "name" entry and paired with the same fixed usermark as
		// the other statistic calls.
		params.put("name","蒸汽战歌");
		params.put("usermark","123@ninegame");
		SDKKitStatisticSDK.getInstance().doGameClick(params);
	}
}
