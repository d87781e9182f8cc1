package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * Receives a share of a packet.
 * Implementations report through the callback given at construction.
 */
public interface ReceiveRedPacketService {

    void receiveRedPacket(RedPacketInfo info);
}
