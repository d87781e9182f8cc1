/*
 * In RedPacket, onTokenSuccess comes before onSettingSuccess; settings failures never reach
 * onError.
 */
package com.easemob.redpacketsdk;

public interface RPTokenCallback {

	void onTokenSuccess();

	void onSettingSuccess();

	void onError(String code, String msg);

}
