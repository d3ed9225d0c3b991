/*
 * Hosts the Cocos2d-x Lua game on Android and connects it to a platform SDK object. Lua calls the
 * static luaCall with one string whose fields are joined by "#@$". The first field picks an
 * action, which is either answered here or handed to _platform, and a text result is returned.
 * Events go back the other way through callback, which wraps a status code and a value in JSON and
 * runs the registered Lua function on the GL thread. attachBaseContext sets _instance and creates
 * _platform before onCreate, and each lifecycle override forwards to _platform when it exists.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Cocos2dxActivity extends org.cocos2dx.lib.Cocos2dxActivity{
	
    /**
     * Set by onCreateView and used by requestFocus; it stays null until the engine asks for its
     * view.
     */
    public Cocos2dxGLSurfaceView glSurfaceView;
    /**
     * Lua function handle set by setCallbackF; while it is 0 or less, callback only logs the
     * status code and Lua receives nothing.
     */
    private static int _callback = 0;
    /**sdk类*/
    private static KyPlatform _platform = null;
    /**
     * Held only between onResume and onPause, so the screen stays bright while the game is in
     * front; null whenever no lock is held.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set in attachBaseContext; the static helpers showConfirm and getRunningAppProcessInfo
     * dereference it, so they need the activity to be attached first.
     */
    static Cocos2dxActivity _instance;
	private static String _packName;
	/**
	 * Substrings matched against running process names; it is empty until Lua sends a SENDDATA
	 * "proFilters" event, so a check made before then reports nothing.
	 */
	private static String[] processfilters = {};
    
    /**
     * Action codes expected in the first field of a luaCall request; luaCall compares the parsed
     * field against each one.
     */
    public static int CHGHOSTTOIP = 1;           //切换aip登陆域名到ip
    public static int SHOWSDKLOGINPAGE = 2;      //显示登陆界面
    public static int ENTERSNSCENTER = 3;       //进入下载中心或者礼包中心
    public static int SHOWTIP = 4;              //显示tip或者吐司 
    public static int SHOWPAYPAGE = 5;			//显示支付界面
	public static int INITSDK = 6;				//初始化sdk
	public static int SENDDATA = 7;  			//数据采集（角色创建、角色登录、升级、支付）
	public static int SHOWCONFIRM = 8;			//显示确认框
	public static int PRESSBACK = 9;			//弹出退出确认框	
	public static int EXIT = 10;				//退出游戏
	public static int LOGINOUT = 11;			//切换帐号
	public static int HASUSERCENTER = 12;		//有没有帐号中心	
	public static int GETBIGVERSION = 13;		//获取大版本号
	public static int GETCHILDCHANNEL = 14;		//获取子渠道号	
	public static int HASLOGINOUT = 15;		//有没有切换帐号	
	public static int CONFIRMUSERNAME = 16;		//确认用户名
	public static int GETNETWORKSTATE = 17;		//获取网络状态
	public static int REGNOTIFY = 26;			//注册推送服务
	public static int UNREGNOTIFY = 27;			//停止推送服务
	public static int NOTIFYTOKEN = 28;			//获取推送服务的token
	public static int SETNOTIFY = 29;			//设置推送在线消息
	public static int CLEANNOTIFY = 30;			//清空推送在线消息
	public static int SETTAG = 31;				//设置推送标签
	public static int DELTAG = 32;				//取消推送标签
	public static int SETRESTARTTIME = 33;			//设置退出到重启SDK的时间
    
    /**
     * Event codes sent to Lua as text in the "status" field of callback's JSON.
     */
    public static  int ONRESUME = 101;      //复游
    public static  int ONDESTROY = 102;      //游戏销毁
    public static  int ONPAUSE = 103;      //游戏暂停
    public static  int STARTLEAVING = 104;      //退出按钮被按
    public static  int DIALOGOK = 105;      //对话框确认
    public static  int DIALOGCANCEL = 106;      //对话框取消
    public static  int INITCOMPLETE = 107;      //游戏初始化完成
    public static  int SDKLOGINSUCCESS = 108;      //sdk登陆成功
    public static  int SDKLOGINERROR = 109;      //sdk登陆失败
    public static  int SDKLOGCANCEL = 110;      //sdk登陆取消
    public static  int SDKPAYSUCCESS = 111;      //sdk付款成功
    public static  int SDKPAYCANCEL = 112;      //sdk付款取消
    public static  int LOGOUT = 113;      //退出回执
    public static  int ONSTART = 114;      //游戏开始
    public static  int ONNEWINTENT = 115;      //游戏新的意图
    public static  int ONSTOP = 116;      //游戏停止
    public static  int USERSPEED = 117;      //使用加速软件
		
    /**
     * Milliseconds since boot, including deep sleep, as decimal text; unlike wall-clock time it
     * does not jump when the user changes the clock.
     */
    public static String getRealTime()
    { 
    	long ts = SystemClock.elapsedRealtime();
    	return ts + "";
    }
    
    private static ActivityManager mActivityManager = null;
    // 检查正在运行的进程名是否包含过滤列表中的关键字
    private static void getRunningAppProcessInfo(){
    	
    	// The inner loop stops at the first matching filter, so each process is reported at most
    	// once through USERSPEED with its name, though several matching processes each cause a
    	// callback. An empty filter, such as splitting an empty string produces, matches every
    	// name because indexOf returns 0.
    	mActivityManager = (ActivityManager) _instance.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo appProcess: appProcessList){
            String pname = appProcess.processName;
            for(String str:processfilters){
                if (pname.indexOf(str) > -1) {
                	_instance.callback(USERSPEED, pname);
                	break;
                }
            }
        }
    }
    
    /**
     * The lock is created and acquired only when none is held, so repeated onResume calls do not
     * stack acquisitions; its tag is the package name read in onCreate.
     */
    private void startLock(){ 
        if(mWakeLock==null){ 
            PowerManager mPowerManager =(PowerManager) this.getSystemService(Context.POWER_SERVICE); 
            mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,_packName); 
            mWakeLock.acquire(); 
        } 
    }

    /**
     * Clearing the field lets the next startLock make a fresh lock; nothing happens if none is
     * held.
     */
    private void releaseLock(){ 
        if(mWakeLock!=null){ 
            mWakeLock.release(); 
            mWakeLock = null; 
        } 
    } 
    
    @Override
    protected void onResume(){
        super.onResume();
        startLock();
        callback(ONRESUME, "");
        if (null != _platform) {
        	_platform.onResume();
        }		
    }
    protected  void  onStart(){
    	super.onStart();
        callback(ONSTART, "");
        if (null != _platform) {
        	_platform.onStart();
        }
	}
	protected  void  onNewIntent(Intent intent){
    	// Lua and the platform are told before the framework call, and setIntent makes later
    	// getIntent calls return this intent instead of the launch intent.
    	callback(ONNEWINTENT, "");
        if (null != _platform) {
        	_platform.onNewIntent(intent);
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }
    @Override 
    protected void onPause(){ 
        super.onPause(); 
        releaseLock(); 
        callback(ONPAUSE, "");
        if (null != _platform) {
        	_platform.onPause();
        }	       
    } 
    protected void onStop(){
        super.onStop();
        callback(ONSTOP, "");
        if (null != _platform) {
        	_platform.onStop();
        }		
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	callback(ONDESTROY, "");
        if (null != _platform) {
        	_platform.doDestroy();
        }		
    }
    
    /**
     * Actions that reply through callback return "", and unknown codes also fall through to "".
     * Integer.parseInt throws on a non-numeric first field. Example: the request "17" gives type
     * GETNETWORKSTATE and returns "2" on Wi-Fi.
     */
    public static String luaCall(String arg){
        if (null == _platform) {
        	return "";
        }

        String[] data = strToList(arg);        

        int type = Integer.parseInt(data[0]);
        
        if (type == INITSDK) {
        	_platform.initSDK(data);
        } 
        else if (type == CHGHOSTTOIP) {
        	return _platform.chgHostToIP(data);
        } 
        else if (type == SHOWSDKLOGINPAGE) {
        	_platform.showLoginPage(data);
        } else if (type == ENTERSNSCENTER) {
        	_platform.enterSNSCenter(data);
        } else if (type == SHOWTIP) { 
        	_platform.showTip(data); 
        } else if (type == SHOWPAYPAGE) {
        	_platform.pay(data);
        } else if (type == SENDDATA) {
        	// SENDDATA is inspected here first: "proFilters" replaces the filter list with field 2
        	// split on commas, and "checkGameSpeed" scans processes at once. In both cases the
        	// same data still goes on to the platform.
        	String evt = data[1];        	
        	if(evt.equals("proFilters")){
        		if(data.length > 2){
        			if(data[2] != null){
        				String r = data[2];
        				processfilters = r.split(",");        				
        			}        			
        		}        		
        	}else if(evt.equals("checkGameSpeed")){
        		getRunningAppProcessInfo();
        	}
        	_platform.sendData(data);
        } else if (type == SHOWCONFIRM) {
        	// A title and a message are required; shorter requests are dropped without a dialog or
        	// a callback.
        	if (data.length > 2) {
        		showConfirm(data[1], data[2]);
        	}
		} else if (type == PRESSBACK) {
			_platform.pressBack(data);
        } else if (type == EXIT) {
        	_platform.doExit(data);
		} else if (type == LOGINOUT) {
			_platform.loginOut();
        } else if (type == HASUSERCENTER) {
			return _platform.hasUserCenter();
        } else if (type == GETBIGVERSION) {
        	return Utils.getVersionName();
        } else if (type == GETCHILDCHANNEL) {        	
        	return _platform.getChildChannel();
        } else if (type == HASLOGINOUT) {
        	return _platform.hasLoginOut(data);
        } else if (type == CONFIRMUSERNAME) {
        	return _platform.confirmUserName(data);
        } else if (type == GETNETWORKSTATE) {
        	// 1: 无网络, 2: wifi, 3: 其他网络
        	int re = 1;
        	// Connected but not on Wi-Fi gives 3, Wi-Fi overrides that with 2, and no connection
        	// keeps 1.
        	if(Utils.isConnected()){
        		re = 3;
        		if(Utils.isWifi()){
        			re = 2;
        		}
        	}
        	return re + "";
        } else if (type == REGNOTIFY) {
        	return _platform.regNotify(data);
        } else if (type == UNREGNOTIFY) {
        	return _platform.unRegNotify(data);
        } else if (type == NOTIFYTOKEN) {
        	return _platform.notifyToken(data);
        } else if (type == SETNOTIFY) {
        	return _platform.setNotify(data);
        } else if (type == CLEANNOTIFY) {
        	return _platform.cleanNofity(data);
        } else if (type == SETTAG) {
        	return _platform.setTag(data);
        } else if (type == DELTAG) {
        	return _platform.delTag(data);
        } else if (type == SETRESTARTTIME) {
        	return _platform.setRestartTime(data);
        } 
        	
        return "";
    }
    
        
    public static String getSDKID(){
    	// "0" means no platform exists; dispatchKeyEvent uses it to exit directly on Back.
    	return null == _platform?"0":(_platform.getSDKId() + "");
    }
   
    public static String showConfirm(final String title, final String content) {
    	// The dialog is built on the UI thread and the method returns "" at once. The answer comes
    	// later as DIALOGOK with value "1" or DIALOGCANCEL with value "2"; closing the dialog any
    	// other way sends nothing.
    	_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {    	    	
		        AlertDialog alertDialog = new AlertDialog.Builder(_instance)
		                .setTitle(title)
		                .setMessage(content)
		                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	String[] r = new String[]{"1"};    
		    		        	_instance.callback(DIALOGOK, listToStr(new ArrayList<String>(Arrays.asList(r))));
		                    }
		                })
		                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	String[] r = new String[]{"2"};   
		    		        	_instance.callback(DIALOGCANCEL, listToStr(new ArrayList<String>(Arrays.asList(r))));    					 
		                    }
		                }).create();
			    		alertDialog.show();
            	}
        	});
        return "";
    }    
    
    public static String[] strToList(String key){
        // The dollar sign is escaped because split takes a regex. split drops trailing empty
        // fields, so "1#@$a#@$" gives two items and optional trailing fields may be missing from
        // the array.
        return key.split("#@\\$");
    }
    
    /**
     * Reverses strToList: items are joined with "#@$" and no trailing separator, and an empty list
     * gives "". Example: ["1","x"] becomes "1#@$x".
     */
    public static String listToStr(ArrayList<String> data){
    	int size = data.size();
    	String res = "";
    	if(size > 0){
    		for(int i=0;i<size;i++){
    			if(i<size -1){
    				res += data.get(i) + "#@$";
    			}else{
    				res += data.get(i);
    			}
    		}    		
    	}else{
    		res = "";
    	}    	
    	return res;
    }
    
    /**
     * The JSON is built on the calling thread, and the Lua call is queued to the GL thread where
     * the engine runs Lua. Example: callback(DIALOGOK, "1") delivers an object with status "105"
     * and vals "1".
     */
    public void callback(final int code, final String arg){
        if(_callback>0)
        {
        	JSONObject object = new JSONObject();
        	try {
        		object.put("status", code + "");
        		object.put("vals", arg);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
    		final String dataStr = object.toString();         
    		
        	Cocos2dxHelper.runOnGLThread(new Runnable() {
			    @Override
			    public void run()
			    {
			    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, dataStr);
			    }
			});
        }else{
        	Log.e(_packName, "没有设置回调方法, status:"+code);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
 		super.onWindowFocusChanged(hasFocus);
 		if (null != _platform) {
        	_platform.onWindowFocusChanged(hasFocus);
        }		
 	}
    
    /**
     * Stores the handle that callback invokes; until Lua calls this, events are only logged.
     */
    public static String setCallbackF(int i){
    	_callback = i;
    	return "";
    } 
    
    public String getImei(){    	
    	// Reads the device ID from the telephony service; Ky37Platform puts it into its login
    	// result.
    	TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
    	return phoneMgr.getDeviceId();
    }
    
    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	this.glSurfaceView = new Cocos2dxGLSurfaceView(this);

    	// RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }

    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        if (null != _platform) {
        	_platform.onCreate(savedInstanceState);
        }
        // Utils needs the application context before getPackageName can supply _packName, which
        // the wake-lock tag and the log tags use.
        Utils.setContext(this.getApplicationContext());
        _packName = Utils.getPackageName();
    }
    
    @Override
    protected  void  onRestart(){
    	if (null != _platform) {
        	_platform.onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void attachBaseContext(Context newBase){
    	// Both statics are set here, before super and before onCreate, so the platform also
    	// receives attachBaseContext and every later lifecycle call.
    	_instance = this;
    	_platform = KyPlatformCreator.createSDK(this);           
        
    	if (null != _platform) {
    		_platform.attachBaseContext(newBase);
        }
    	super.attachBaseContext(newBase);
    }
    
    protected void  onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
    	Log.d(_packName + "_onActivityResult","onActivityResult");
    	if (null != _platform) { 		
        	_platform.onActivityResult(requestCode, resultCode, data);
        }
    	super.onActivityResult(requestCode, resultCode, data);
	}    
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only the first Back press-down is handled, so key-up and auto-repeat are ignored, and
    	// the event still goes on to the framework afterwards. Without a platform the process
    	// exits at once; with one, Lua gets STARTLEAVING and decides.
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0) {
    		if(getSDKID().equals("0")){
    			doExit();
    		}else{
	    		callback(STARTLEAVING, "");
    		}
	    }
	    return  super.dispatchKeyEvent(event);
    }
       
	public void doExit(){
		// Ends the whole process with status 0 without finishing the activity.
		System.exit(0);
	} 
    
	
	public void requestFocus()
	{
		// Posted to the UI thread because view focus must change there; platform code calls this
		// to give the game view input focus back after init, login and payment.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                glSurfaceView.requestFocus();
                System.out.println("call glSurfaceView.requestFocus()");
            }
        });
	}
   
}
