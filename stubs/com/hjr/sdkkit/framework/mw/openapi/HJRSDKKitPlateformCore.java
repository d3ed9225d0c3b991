// Stand-in for the HJR SDKKit channel SDK (sign-in, billing, data collection; not rebuilt here).
// Every call is logged under the tag "HJRSDKKit", and answers come later on the main thread:
// init and logout succeed; login waits for the person to enter an account (enterAccount); pay
// answers unpaid unless a test calls setPaid(true); exitGame asks with a dialog.
package com.hjr.sdkkit.framework.mw.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hjr.sdkkit.framework.mw.entity.DataTypes;
import com.hjr.sdkkit.framework.mw.entity.ParamsContainer;
import com.hjr.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;

import java.util.UUID;

public class HJRSDKKitPlateformCore {
	public static final String TAG = "HJRSDKKit";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static HJRSDKKitPlateformCore current;
	private static boolean paid = false;

	private final HJRSDKKitPlateformCallBack callBack;
	private boolean loginPending = false;

	public final User User = new User();
	public final Pay Pay = new Pay();
	public final Base Base = new Base();
	public final Collections Collections = new Collections();
	public final LifeCycle LifeCycle = new LifeCycle();

	private HJRSDKKitPlateformCore(HJRSDKKitPlateformCallBack callBack) {
		this.callBack = callBack;
	}

	public static HJRSDKKitPlateformCore initHJRPlateform(Activity activity, final HJRSDKKitPlateformCallBack callBack) {
		Log.i(TAG, "init");
		current = new HJRSDKKitPlateformCore(callBack);
		later(new Runnable() {
			public void run() {
				callBack.initCallBack(1, "init success");
			}
		});
		return current;
	}

	/** The person enters an account in the pending sign-in; an empty one is refused. */
	public static void enterAccount(final String name) {
		if (current == null || !current.loginPending) {
			return;
		}
		current.loginPending = false;
		final HJRSDKKitPlateformCallBack callBack = current.callBack;
		Log.i(TAG, "account entered: " + name);
		later(new Runnable() {
			public void run() {
				if (name == null || name.isEmpty()) {
					callBack.loginCallBack(null, null, null, null, false, 0, "empty account");
				} else {
					String openId = "open-" + name;
					String token = UUID.nameUUIDFromBytes(("token:" + name).getBytes()).toString();
					callBack.loginCallBack("uid-" + name, name, token, openId, false, 1, "login success");
				}
			}
		});
	}

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void later(Runnable task) {
		MAIN.post(task);
	}

	public class User {
		public void login(Activity activity) {
			Log.i(TAG, "User.login: waiting for an account");
			loginPending = true;
		}

		public void logout() {
			Log.i(TAG, "User.logout");
			later(new Runnable() {
				public void run() {
					callBack.logoutCallBack(1, "logout success");
				}
			});
		}
	}

	public class Pay {
		public void pay(ParamsContainer params) {
			Log.i(TAG, "Pay.pay " + params);
			final String orderNo = params.getString("appOrderId");
			final boolean isPaid = paid;
			later(new Runnable() {
				public void run() {
					callBack.payCallBack(orderNo, isPaid ? 1 : 0, isPaid ? "paid" : "unpaid");
				}
			});
		}
	}

	public class Base {
		public void exitGame(Activity activity) {
			Log.i(TAG, "Base.exitGame");
			new AlertDialog.Builder(activity)
					.setMessage("退出游戏？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callBack.exitGameCallBack(1, "exit");
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callBack.exitGameCallBack(0, "cancel");
						}
					}).show();
		}
	}

	public class Collections {
		public void onDatas(DataTypes type, ParamsContainer params) {
			Log.i(TAG, "Collections.onDatas " + type + " " + params);
		}
	}

	public class LifeCycle {
		public void onPause() {
			Log.i(TAG, "LifeCycle.onPause");
		}

		public void onResume() {
			Log.i(TAG, "LifeCycle.onResume");
		}

		public void onStop() {
			Log.i(TAG, "LifeCycle.onStop");
		}

		public void onDestroy() {
			Log.i(TAG, "LifeCycle.onDestroy");
		}

		public void onNewIntent(Intent intent) {
			Log.i(TAG, "LifeCycle.onNewIntent");
		}
	}
}
