/*
 * Connects the base Platform flow to the HJRSDKKit platform core. initPlatform builds the core on
 * the UI thread and registers one callback object, which sends login, logout, pay, exit and init
 * results back to the stored listeners. When a login callback has code 1, the openId, user name
 * and token go to loginServer, which checks the token through MRequestManager before it reports
 * success. The pay and role methods pack game data into ParamsContainer objects for the core.
 * sdkObj is set only inside the UI-thread runnable, so those methods need initPlatform to have run
 * first; the lifecycle hooks skip the core while it is null.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hjr.sdkkit.framework.mw.entity.DataTypes;
import com.hjr.sdkkit.framework.mw.entity.ParamsContainer;
import com.hjr.sdkkit.framework.mw.openapi.HJRSDKKitPlateformCore;
import com.hjr.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONObject;

public class FengShou extends Platform{
	/**
	 * Returned by initHJRPlateform inside the UI-thread runnable; null before that runs or if
	 * creation throws.
	 */
	private HJRSDKKitPlateformCore sdkObj;
	/**
	 * Set true only when initCallBack reports code 1 and initListener is non-null; here it is read
	 * only for the log line in loginPlatform.
	 */
	private boolean initBool = false;  //初始化的标志
	/**
	 * Set true by a successful logout callback; after that, a failed login that is not a user
	 * switch opens the platform login again instead of reporting failure 203.
	 */
	private boolean isChangeAccount ;
	/**
	 * Values from the last login callback, reused by logoutCallBack to verify again; puid holds
	 * the callback's openId, not its puid argument.
	 */
	private String puid,puname,ptoken;
	/**
	 * Kept by payPlatform so payCallBack can report the amount and product description with the
	 * order number after a successful payment.
	 */
	private String payDpt;
	private int payAmount = 0;
	/**
	 * Listener of the latest payPlatform call, kept apart from listener so that a later login or
	 * exit does not change where the pay result goes.
	 */
	private SQResultListener pay_listener;
	
	public FengShou(Context context, InitBean mInitBean, SQResultListener listener) {
		super(context, mInitBean, listener);
		BelvaZoCore.sendLog("初始化完成");
	}
	
	/**
	 * 字符串转为\\u转义形式
	 */
	public static String string2Unicode(String str) {
		// Each char becomes a backslash, 'u' and its hex code padded to four digits, so 'A' (0x41)
		// gives 0041.
		StringBuffer unicode = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			unicode.append(String.format("\\u%04x", (int) str.charAt(i)));
		}
		return unicode.toString();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		BelvaZoCore.sendLog("快发SDK初始化");
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An exception while creating the core is only printed, which leaves sdkObj null
				// and sends no init callback.
				try {
					//初始化sdk并设置回调
					sdkObj = HJRSDKKitPlateformCore.initHJRPlateform((Activity)context, new HJRSDKKitPlateformCallBack() {
						@Override
						public void pushReceiveCallBack(int code, String message) {
					        log("pushReceiveCallBack-->retStatus#" + code + ",retMessage#" + message);
					    }

					    @Override
					    public void loginCallBack(String puid, String puserName, String ptoken, String openId, boolean siwchUserFlag, int code, String message) {
					        log("loginCallBack-->retStatus#" + code + ",retMessage#" + message + ",loginUserId#" + puid +
					                ",loginUserName#" + puserName + ",loginAuthToken#***,loginOpenId#" + openId + ",switchUserFlag#" + siwchUserFlag);
	
					        // The openId, not puid, is stored and later sent to the server under
					        // the key puid.
					        FengShou.this.puid = openId;
	                        FengShou.this.puname = puserName;
	                        FengShou.this.ptoken = ptoken;
	                        
					        // In every callback here, code 1 means success.
					        if (code == 1) {
					        	loginServer(listener, openId, puserName, ptoken);
							} else{
								// A failed user switch is only logged; no listener is told.
								if (siwchUserFlag){
									BelvaZoCore.sendLog("快发切换账号失败,什么都不做");
								}else{
									BelvaZoCore.sendLog("快发登录失败");
									// Once a logout has started an account change, a failed login
									// opens the login again with the same listener.
									if (isChangeAccount) {
										loginPlatform(listener);
									}else{
										listener.onFailture(203, "登录失败");
									}
								}
							}
					    }

					    @Override
					    public void logoutCallBack(int code, String message) {
					        log("logoutCallBack-->retStatus#" + code + ",retMessage#" + message);
					        // On a successful logout, the credentials stored from the previous
					        // login are checked again and the result goes to
					        // switchAccountListener; any other code is ignored.
					        if (code == 1){
					        	BelvaZoCore.sendLog("快发注销成功,调用登录");
					        	isChangeAccount = true;
								loginServer(switchAccountListener, puid, puname, ptoken);
							}
					    }

					    @Override
					    public void payCallBack(String cpOrderNo, int code, String message) {
					    	log("payCallBack-->retStatus#" + code + ",retMessage#" + message + ",payKitOrderId#" + cpOrderNo);
					    	// The pay listener is told before the payment data is reported to the
					    	// core, and it is told even if that report fails.
					    	if (code == 1) {
					    		BelvaZoCore.sendLog("快发支付成功");
					    		if (pay_listener != null) {
					    			pay_listener.onSuccess(new Bundle());
								}
					    		ParamsContainer paramsContainer = new ParamsContainer();
								paramsContainer.putInt("amount", payAmount);
								paramsContainer.putString("ordernumber", cpOrderNo);
								paramsContainer.putString("productdesc", payDpt);
					    		
					    		// payAmount was cut to an int in payPlatform, so a payment of 6.99
					    		// is reported here as 6.
					    		sdkObj.Collections.onDatas(DataTypes.DATA_PAY, paramsContainer);
							}else{
								BelvaZoCore.sendLog("快发支付失败");
								if (pay_listener != null) {
									pay_listener.onFailture(203, "支付失败");
								}
							}
					    }

					    @Override
					    public void getOrderResultCallBack(String orderNo, int code, String message) {
					        log("getOrderResultCallBack-->retStatus#" + code + ",retMessage#" + message);
					    }

					    @Override
					    public void exitGameCallBack(int code, String message) {
					        log("exitGameCallBack-->retStatus#" + code + ",retMessage#" + message);
					        if (code == 1) {
					        	BelvaZoCore.sendLog("快发退出游戏成功");
					        	// listener is the one stored by logout, which calls exitGame.
					        	listener.onSuccess(new Bundle());
							}else{
								BelvaZoCore.sendLog("快发退出游戏失败");
								listener.onFailture(203, "");
							}
					    }

					    @Override
					    public void initCallBack(int code, String message) {
					        log("initCallBack-->retStatus#" + code + ",retMessage#" + message);
					        // Success counts only when initListener is set; otherwise it is just
					        // logged and initBool stays false.
					        if (code == 1) {
		                        if (initListener != null) {
		                        	BelvaZoCore.sendLog("初始化回调成功");
		                        	initListener.onSuccess(new Bundle());
		                            initBool = true;
		                        } else {
		                            BelvaZoCore.sendLog("初始化回调失败");
		                        }
					        }else{
					        	BelvaZoCore.sendLog("快发初始化回调失败");
					        	initBool = false;
					        	initListener.onFailture(203, "初始化回调失败");
							}
					    }

						private void log(String msg) {
							BelvaZoCore.sendLog(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 创建角色
	 */
	@Override
	public void creatRoleInfo(HashMap<String, String> userMap){
		super.creatRoleInfo(userMap);
		
		BelvaZoCore.sendLog("调用快发的创建角色信息接口");
		
		String roleId = userMap.get("roleId");
		String roleName = userMap.get("roleName");
		String serverId = userMap.get("serverId");
		String serverName = userMap.get("serverName");
		
		ParamsContainer paramsContainer = new ParamsContainer();
		paramsContainer.putString("role_id", roleId);
		paramsContainer.putString("role_name", roleName);
		paramsContainer.putString("serverno", serverId);
		paramsContainer.putString("role_server_name", serverName);
		// The four keys come straight from userMap; a missing entry is passed on as null.
		sdkObj.Collections.onDatas(DataTypes.DATA_CREATE_ROLE, paramsContainer);
	}

	/**
	 * 第三方平台初始化
	 */
	@Override
	protected void initPlatform() {
		init();
	}

	/**
	 * 登录
	 * @param context
	 * @param listeners
	 */
	@Override
	public void login(Context context, SQResultListener listeners){
        super.login(context, listeners);
	}
	
	/**
	 * 第三方平台登录
	 */
	@Override
	protected void loginPlatform(SQResultListener listeners) {
		// The shared uploadingData flag is cleared before each login starts.
		uploadingData = false;
		// loginCallBack reports to the listener stored here, so the latest caller gets the result.
		this.listener = listeners;
		BelvaZoCore.sendLog("沣首登录-initBool=" + initBool);
		// The result arrives later, through loginCallBack on the core's callback object.
		sdkObj.User.login((Activity)context);
	}
	
	/**
	 * 把登录成功的用户的id,用户名,token传给后台校验
	 */
	public void loginServer(final SQResultListener listeners, final String puid, final String puname, final String ptoken){
		// Only puid and puname go into the JSON body; the token is passed to verifyTokenRequst on
		// its own.
		HashMap<String, String> mapUser = new HashMap<String, String>();
        mapUser.put("puid", puid);
        mapUser.put("puname", puname);
        String productInfoJson = this.mapToJson(mapUser);
        MRequestManager requestManager = new MRequestManager(context);
        requestManager.verifyTokenRequst(productInfoJson, ptoken, new MRequestCallBack() {
            @Override
            public void onRequestError(String str) {
            	// Both branches clear the shared uploadingData flag before they tell the listener.
            	FengShou.uploadingData = false;
            	listeners.onFailture(203, "登录失败");
            }

            @Override
            public void onRequestSuccess(String str) {
            	FengShou.uploadingData = false;
                //返回给游戏
            	loginSuccessCallBack(str, listeners);
            }
        }, true);
	}

	/**
	 * 退出游戏
	 */
	@Override
	public void logout(Context context, SQResultListener listeners){
        super.logout(context, listeners);
        // exitGameCallBack reports to this stored listener.
        this.listener = listeners;
        
        try {
        	//调用SDKkit退出游戏接口
        	sdkObj.Base.exitGame((Activity)context);
		} catch (Exception e) {
			e.printStackTrace();
			// If exitGame throws, the failure is reported here at once, because no exit callback
			// can be expected.
			this.listener.onFailture(203, "退出游戏失败");
		}
	}

	/**
	 * 支付
	 * String productId, 含product_id的JSON
	 */
	@Override
	protected void payPlatform(Context context, String productName, String productDesc,
			String productTag, String needPay, String callBackUrl,
			String gameName, String roleId, String serverId, int money,
			float amount, int count, String appOrderId, String productId,
			SQResultListener listener) {
		BelvaZoCore.sendLog("快发支付");
		// The float amount is cut, not rounded, to an int, for both the core and payCallBack.
		this.payAmount = (int)amount;
		this.payDpt = productDesc;
		this.pay_listener = listener;
		try {
			//传入商品id，商品名称，商品描述，金额
			
			JSONObject json = new JSONObject(productId);
		    int product_id = json.getInt("product_id");
			
			ParamsContainer paramsContainer = new ParamsContainer();
			paramsContainer.putInt("amount", (int)amount);
			paramsContainer.putInt("product_num", 1);
			paramsContainer.putString("appOrderId", appOrderId);
			paramsContainer.putInt("productid", product_id);
			paramsContainer.putString("productName", productDesc);
			paramsContainer.putString("productdesc", productDesc);
			paramsContainer.putString("extInfo", gameName);
			
			sdkObj.Pay.pay(paramsContainer);
		} catch (Exception e) {
			// A parse failure clears uploadingData and reports 203 to this call's listener;
			// payCallBack will not fire.
			uploadingData = false;
			listener.onFailture(203, "充值失败,解析数据失败");
			e.printStackTrace();
		}
	}

	/**
	 * 设置切换账号监听器
	 */
	@Override
	public void setSwitchAccountListener(SQResultListener listener) {
		super.setSwitchAccountListener(listener);
	}

	/**
	 * 切换账号
	 */
	@Override
	public void changeAccount(Context context, SQResultListener listener){
		super.changeAccount(context, listener);
		// The logout result comes back through logoutCallBack, which checks the old credentials
		// and reports to switchAccountListener.
		this.listener = listener;
		sdkObj.User.logout();
	}
	
	/**
	 * 提交角色信息
	 */
	@Override
	public void submitRoleInfo(HashMap<String, String> userMap){
		super.submitRoleInfo(userMap);
		
		// The map is kept in the inherited userMap field as well as read here.
		this.userMap = userMap;
		BelvaZoCore.sendLog("调用快发的提交角色信息接口");
		
		String roleId = this.userMap.get("roleId");
		String roleName = this.userMap.get("roleName");
		String UserLevel = this.userMap.get("roleLevel");
		String serverId = this.userMap.get("serverId");
		String serverName = this.userMap.get("serverName");
		
		int userLevel = 1;
		// A missing or blank level defaults to 1, and "12" gives 12; text that is not a number
		// makes parseInt throw NumberFormatException.
		if (UserLevel == null || UserLevel.trim().equals("")) {
			userLevel = 1;
		} else {
			userLevel = Integer.parseInt(UserLevel);
		}
		
		ParamsContainer paramsContainer = new ParamsContainer();
		paramsContainer.putString("role_id", roleId);
		paramsContainer.putString("role_name", roleName);
		paramsContainer.putInt("role_level", userLevel);
		paramsContainer.putString("serverno", serverId);
		paramsContainer.putString("role_server_name", serverName);
		sdkObj.Collections.onDatas(DataTypes.DATA_ENTER_GAME, paramsContainer);
	}

	/**
	 * 角色升级
	 */
	@Override
	public void upgradeRoleInfo(HashMap<String, String> userMap){
		super.upgradeRoleInfo(userMap);
		
		BelvaZoCore.sendLog("调用快发的角色升级接口");
		
		// Unlike submitRoleInfo, the level stays a string (default "1") and is sent with
		// putString.
		String userLevel = userMap.get("roleLevel");
		if (userLevel == null || userLevel.trim().equals("")) {
			userLevel = "1";
		}
		
		ParamsContainer paramsContainer = new ParamsContainer();
		paramsContainer.putString("role_level", userLevel);
		
		sdkObj.Collections.onDatas(DataTypes.DATA_ROLE_UPGRADE, paramsContainer);
	}
	
	//*************************生命周期*****************************************************//
	
	/**
	 * onPause
	 */
	public void onPause() {
		super.onPause();
		// The hook is skipped while the core does not exist, so lifecycle events before init, or
		// after a failed init, do nothing.
		if (sdkObj != null) {
			sdkObj.LifeCycle.onPause();
		}
	}
	
	/**
	 * onResume
	 */
	public void onResume() {
		super.onResume();
		if (sdkObj != null){
			sdkObj.LifeCycle.onResume();
		}
	}

	/**
	 * onStop
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (sdkObj != null) {
			sdkObj.LifeCycle.onStop();
		}
	}
	
	/**
	 * onDestroy
	 */
	public void onDestroy() {
		super.onDestroy();
		if (sdkObj != null) {
			sdkObj.LifeCycle.onDestroy();
		}
	}
	
	/**
	 * onNewIntent
	 */
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (sdkObj != null) {
			sdkObj.LifeCycle.onNewIntent(intent);
		}
	}
}
