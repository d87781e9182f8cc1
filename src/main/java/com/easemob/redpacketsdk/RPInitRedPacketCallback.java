/*
 * Host-supplied source of TokenData, delivered asynchronously, and of the current user's
 * RedPacketInfo, returned synchronously.
 */
package com.easemob.redpacketsdk;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

public interface RPInitRedPacketCallback {

	void initTokenData(RPValueCallback<TokenData> callback);

	RedPacketInfo initCurrentUserSync();

}
