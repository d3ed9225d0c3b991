// Stand-in for the HJR SDKKit channel SDK (sign-in, billing, data collection; not rebuilt here):
// the kinds of data that Collections.onDatas takes.
package com.hjr.sdkkit.framework.mw.entity;

public enum DataTypes {
	DATA_ENTER_GAME, DATA_CREATE_ROLE, DATA_ROLE_UPGRADE, DATA_PAY
}
