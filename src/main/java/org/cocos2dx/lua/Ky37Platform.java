/*
 * Connects the game to a login, payment and account SDK through its singleton, posting SDK calls
 * to the UI thread. Lua requests arrive through Cocos2dxActivity.luaCall and lifecycle events
 * through the activity's overrides, and results go back as callback codes. INITCOMPLETE needs both
 * a successful SDK init and Lua's initSDK request, in either order. Player details from sendData
 * are kept in fields and uploaded as one map when the player enters a server, creates a role or
 * levels up. A pause longer than restartTime makes onResume log the player out or retry the init.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQResultListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Platform binding for BelvaZoCore. Lua requests arrive on the caller's thread, and SDK calls are
 * posted to the UI thread.
 */
public class Ky37Platform extends KyPlatform{
	private String TAG = "#fenrelia";
	private String appkey = "YOUR_APP_KEY";
	
	/**
	 * inited marks SDK init success and isNeedInited marks Lua's INITSDK request; INITCOMPLETE is
	 * sent only while both are true.
	 */
	private boolean inited = false;	
	private boolean isNeedInited = false;
	/**
	 * Never changed here, so getFenreliaId returns 0 and the login string carries ky_id=0.
	 */
	private int _fenreliaId = 0;
	/**
	 * Latest role details from sendData; any not yet sent are null in the upload map.
	 */
	private String serverId,serverName,userId,nick,level,gold,uniteName,vipLevel,userName,channelId;
	
    private boolean showingLogin = false;
    /**
     * Wall-clock time of the last onPause in milliseconds; it stays 0 until the first pause, and
     * while it is 0 onResume skips the timeout check.
     */
    private Long pauseTime = 0L;
    /**
     * Longest allowed pause in milliseconds before onResume forces a logout or re-init; Lua can
     * change it with SETRESTARTTIME.
     */
    private Long restartTime = 999999999000L;	//避免显示登陆
    /**
     * Role creation time and last level-up time in seconds as text, "-1" when unknown; set by
     * setTimeValue.
     */
    private String roleCTime = "-1" , roleLevelMTime = "-1";
	
	/**
	 * Called from both the init success callback and initSDK, so whichever of the two comes second
	 * sends INITCOMPLETE and gives the game view focus.
	 */
	private void chkInitComplete(){		
		if(isNeedInited && inited){
			_activity.callback(Cocos2dxActivity.INITCOMPLETE, "");
			_activity.requestFocus();
		}
	}
	
	public int getFenreliaId(){
		return _fenreliaId;
	}
	
	private void destroyGame() {
		// Finishes the activity and then ends the process.
		_activity.finish();
		System.exit(0);
	}

	private HashMap<String, String> getUploadInfo(){
		// Each report carries every field set so far, so a later event re-sends values stored by
		// earlier ones.
		HashMap<String, String> r = new HashMap<String, String>();
		r.put("serverId", serverId);
        r.put("serverName", serverName);
        r.put("roleId", userId);
        r.put("roleName", nick);
        r.put("roleLevel", level);
        r.put("balance", gold);
        r.put("partyName", uniteName);
        r.put("vipLevel", vipLevel);
        r.put("roleCTime", roleCTime);
        r.put("roleLevelMTime", roleLevelMTime);
		return r;
	}	
	
	private void initGameSdk(){
		// Init failure only shows a toast, so inited stays false and INITCOMPLETE is never sent.
		// The switch-account listener sends LOGOUT to Lua on success.
		BelvaZoCore.getInstance().init(_activity,appkey,
				new SQResultListener() {
					@Override
					public void onSuccess(Bundle extras) {
						inited = true;
						chkInitComplete();
					}
					@Override
					public void onFailture(int statusCode, String msg) {
						Toast.makeText(_activity, "初始化失败", Toast.LENGTH_SHORT).show();
					}
			
				}
		);		
		BelvaZoCore.getInstance().setSwitchAccountListener(new SQResultListener() {
			@Override
			public void onSuccess(Bundle extras) {			        
				_activity.callback(Cocos2dxActivity.LOGOUT, "");
			}
			@Override
			public void onFailture(int statusCode, String msg) {
		        System.out.println(msg);
		        Toast.makeText(_activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public int getSDKId() {
		// Non-zero, so a Back press goes to Lua as STARTLEAVING rather than exiting at once.
		return 214;
	}
	
	public String initSDK(String[] datas) {
		// Only records Lua's readiness, on the UI thread; the SDK init itself starts in onCreate.
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				isNeedInited = true;
				chkInitComplete();
			}
		});
		return "";
	}
	
	public String showLoginPage(final String[] datas) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {	
				BelvaZoCore.getInstance().login(_activity, new SQResultListener() {
					@Override
					public void onSuccess(Bundle extras) {
						// The result list is ["37", query]. If reading the bundle throws, the list
						// holds only "37", yet SDKLOGINSUCCESS is still sent. Example query:
						// token=T&sdk_id=P&gid=G&kycode=IMEI&ky_id=0.
						ArrayList<String> r = new ArrayList<String>();
				        r.add("37");
				        StringBuilder sBuillder = new StringBuilder();
						try {
							String token = extras.getString("token");
				            String pid = extras.getString("pid");
				            String gid = extras.getString("gid");					
							int fenreliaId = getFenreliaId();
							sBuillder.append("token=");
							sBuillder.append(token);
							sBuillder.append("&sdk_id=");
							sBuillder.append(pid);
							sBuillder.append("&gid=");
							sBuillder.append(gid);
							sBuillder.append("&kycode=");
							sBuillder.append(_activity.getImei());
							sBuillder.append("&ky_id=");
							sBuillder.append(fenreliaId);
							r.add(sBuillder.toString());	
					        _activity.requestFocus();
				        } catch (Exception e) {
				            e.printStackTrace();
				        }    
						_activity.callback(Cocos2dxActivity.SDKLOGINSUCCESS, Cocos2dxActivity.listToStr(r));
					}
					@Override
					public void onFailture(int statusCode, String msg) {
				        // On a login failure only the message is shown; Lua receives no callback.
				        System.out.println(msg);
				        Toast.makeText(_activity, msg, Toast.LENGTH_LONG).show();
					}
				});	
			}
		});
				
		return "";
	}
	
	public String pressBack(String[] datas) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				// The SDK's exit dialog decides: confirming ends the process through destroyGame,
				// while cancelling shows a toast and the game continues.
				BelvaZoCore.getInstance().showExitDailog(_activity, new SQResultListener() {
					@Override
					public void onSuccess(Bundle extras) {
						destroyGame();
					}
					@Override
					public void onFailture(int statusCode, String msg) {
						Toast.makeText(_activity, "取消登出，继续游戏", Toast.LENGTH_SHORT).show();
					}
			    });
			}
		});
		return "";
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Init runs only when the SDK reports it is not already initialized, so recreating the
    	// activity does not start a second init.
    	if(!BelvaZoCore.isInitBelvazo){
    		initGameSdk();
    	}
    }
    
	public void onNewIntent(final Intent intent_) {
    	// Each lifecycle forward calls super first and then posts the SDK call, so the SDK sees
    	// the event only after the base class has handled it.
    	super.onNewIntent(intent_);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onNewIntent(intent_);
			}
		});
    }
	
	public void  onActivityResult(final int requestCode_, final int resultCode_,final Intent data_){
		Log.d("Ky37Platform_onActivityResult","onActivityResult");
		super.onActivityResult(requestCode_, resultCode_, data_);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("Ky37Platform_onActivityResult_run","onActivityResult");
				BelvaZoCore.getInstance().onActivityResult(requestCode_, resultCode_, data_);
			}
		});
	}
    
    public void onStart() {
    	super.onStart();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onStart();
			}
		});
    }
    
	public void onStop() {
    	super.onStop();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onStop();
			}
		});
    }
	
	public void onRestart() {
		super.onRestart();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onRestart();
			}
		});
	}

	public void onPause() {
    	super.onPause();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onPause();
			}
		});
        // Recorded after the SDK call is posted; onResume measures the pause length against it.
        pauseTime = System.currentTimeMillis();
        Log.d(TAG, "#pauseTime is:" + pauseTime);
    }
    
	public void onResume() {
    	super.onResume();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onResume();
			}
		});
        //暂停时间超过restartTime时，重新登录或重新初始化SDK
        if(pauseTime > 0)
        {        	
        	// Example: a pause at 1,000,000 ms and a resume at 1,600,000 ms give 600,000. With
        	// restartTime at 300,000, the player is logged out if the SDK is initialized;
        	// otherwise init is retried.
        	Long diffTime = System.currentTimeMillis() - pauseTime;
        	Log.d(TAG, "#resume diffTime is:" + diffTime +", restartTime is:" + restartTime);
        	if(diffTime > restartTime){
        		if(BelvaZoCore.isInitBelvazo){
        			Log.d(TAG, "#resume call LOGOUT");
                	_activity.callback(Cocos2dxActivity.LOGOUT, "");
                }else{
                	Log.d(TAG, "#resume call initGameSdk");
                	initGameSdk();
                }   
        	}
         }
    }

    public String doDestroy() {    	
    	super.doDestroy();
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				BelvaZoCore.getInstance().onDestroy();
			}
		});
		return "";
    }
     	
	public String loginOut() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {				
				BelvaZoCore.getInstance().changeAccount(_activity, new SQResultListener() {
					@Override
					public void onSuccess(Bundle extras) {
						String result = "主动切换账号成功:\n" +
								"token:"+extras.getString("token") + "\n" +
								" gid:"+extras.getString("gid") + "\n" +
								" pid:"+extras.getString("pid");
						System.out.println("#退出登录成功：" + result);
						_activity.callback(Cocos2dxActivity.LOGOUT, "");
					}
					@Override
					public void onFailture(int statusCode, String msg) {
						System.out.println(msg);
				        Toast.makeText(_activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		// Returns the base class result; the SDK's answer arrives later as LOGOUT.
		return super.loginOut();
	}
	
    public String pay(final String[] datas){
    	
    	_activity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Fixed field positions in the Lua pay request: 13 is the order ID, 9 the product
				// name and 8 the description; 1, 2 and 4 are passed as text, and 5 and 7 are
				// parsed as integers. The request must carry at least 14 fields with numeric
				// values at 5 and 7.
				final String appOrderID = datas[13]; //orderId
				final String productName = datas[9];
				final String productDesc = datas[8];				
				BelvaZoCore.getInstance().pay(_activity, productName,productDesc,"钻石", datas[1], appOrderID, getFenreliaId()+"", datas[2], datas[4], Integer.parseInt(datas[5]), Integer.parseInt(datas[7]), 10, new SQResultListener() {
							
						@Override
						public void onSuccess(Bundle extras) {
			            	// Success only restores focus; neither outcome sends a pay callback to
			            	// Lua.
			            	_activity.requestFocus();
						}
							
						@Override
						public void onFailture(int statusCode, String extras) {
						}
				});				
			}
		});
    	
    	return "";
    }
	
	public String sendData(final String[] args){
    	
		_activity.runOnUiThread(new Runnable() {
			public void run() {				
	    		// args[1] names the event and the later fields depend on it; events not listed
	    		// here are ignored.
	    		String evt = args[1];
				
				// setPlayerInfo only stores the fields without uploading them; it needs 11 fields,
				// and the two times are read only when at least 13 are present.
				if(evt.equals("setPlayerInfo")){
					userId = args[2];
			        nick = args[3];
			        level = args[4];
			        gold = args[5];			        			        
			        serverId = args[6];
			        serverName = args[7];
			        uniteName = args[8];
			        vipLevel = args[9];
			        userName = args[10];
			        if(args.length > 12){
				        String cTime = args[11];
				        String levelMTime = args[12];
				        setTimeValue(cTime, levelMTime);
			        }				        
				}else if(evt.equals("enterGameServer")){
					// Overwrites the server, role ID and name, then uploads the full map,
					// including values stored by earlier events.
					serverId = args[2];
			        userId = args[3];
			        nick = args[4];
			        BelvaZoCore.getInstance().submitRoleInfo(getUploadInfo());
				}else if(evt.equals("createRole")){
					nick = args[2];
					if(args.length > 3){
				        String cTime = args[3];
				        setTimeValue(cTime, null);
			        }
			        BelvaZoCore.getInstance().creatRoleInfo(getUploadInfo());
				}else if(evt.equals("levelChange")){
					nick = args[2];
					level = args[3];
					String family = args[4];
					if(args.length > 5){
				        String levelMTime = args[5];
				        setTimeValue(null, levelMTime);
			        }
					BelvaZoCore.getInstance().upgradeRoleInfo(getUploadInfo());
				}  
				
				
		}});
    	
    	return "";
    }
	
	private void setTimeValue(String cTime, String levelMTime)
	{
		//RoleCTime为角色创建时间，RoleLevelMTime为角色最后一次升级时间，毫秒转换为秒，没有时间默认为-1
        if(cTime != null && cTime.length() > 0){
			// A null or empty argument leaves its field unchanged. A value of 0 or less becomes
			// "-1"; otherwise milliseconds are divided by 1000 and truncated, so "1500" gives "1".
			// parseLong throws on non-numeric text.
			Long ctimeL=Long.parseLong(cTime);
			roleCTime = ctimeL <= 0 ? "-1" : (ctimeL/1000 + "");
        }				        
        if(levelMTime != null && levelMTime.length() > 0){
        	Long mtimeL=Long.parseLong(levelMTime);
        	roleLevelMTime = mtimeL <= 0 ? "-1" : (mtimeL/1000 + "");
        }
	}
	
	 public String setRestartTime(String[] args){
		if(args.length > 1){
			String rtime = args[1];
			try{
				// A non-numeric value is ignored and the previous limit stays.
				restartTime = Long.parseLong(rtime);
			}catch(Exception ec){				
			}
		}		
		return super.setRestartTime(args);		
	 }
}
