// Stand-in for the HJR SDKKit channel SDK (sign-in, billing, data collection; not rebuilt here):
// the answers that the SDK gives the game, on the main thread. Code 1 is success.
package com.hjr.sdkkit.framework.mw.openapi.callback;

public interface HJRSDKKitPlateformCallBack {
	void pushReceiveCallBack(int code, String message);

	void loginCallBack(String puid, String puserName, String ptoken, String openId, boolean siwchUserFlag, int code, String message);

	void logoutCallBack(int code, String message);

	void payCallBack(String cpOrderNo, int code, String message);

	void getOrderResultCallBack(String orderNo, int code, String message);

	void exitGameCallBack(int code, String message);

	void initCallBack(int code, String message);
}
