/*
 * Callbacks the host app implements for the packet flow kept by RedPacket: receive and detail
 * results, sharing, landing-page loading, loading-indicator control and coded errors.
 */
package com.easemob.redpacketsdk;

import android.support.v4.app.FragmentActivity;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

public interface RPADPacketCallback {

	void onReceivePacketSuccess(String money);

	void onDetailSuccess(RedPacketInfo info);

	void shareToFriends(FragmentActivity activity, String userId, String avatar, String nick);

	void loadLandingPage(FragmentActivity activity, String accessUrl, String weixinId);

	void showLoading();

	void hideLoading();

	void onError(String code, String msg);

}
