package com.easemob.redpacketsdk;

/**
 * Told of each packet id the send flow generates.
 */
public interface RPSendPacketCallback {

	void onGenerateRedPacketId(String redPacketId);

}
