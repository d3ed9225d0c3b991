// Stand-in for the SDKKit core SDK (sign-in, billing; not rebuilt here): the answer of a call,
// with the flag of the call that it answers.
package com.velvevo.sdk.standard;

import com.velvevo.sdk.standard.beans.SDKKitResponse;

public interface ISDKKitCallBack {
	void onResponse(SDKKitResponse response, int resFlag);

	void onError(SDKKitResponse response, int resFlag);
}
