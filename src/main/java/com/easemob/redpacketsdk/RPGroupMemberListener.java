package com.easemob.redpacketsdk;

/**
 * Handed in by the host for group member lookups; RedPacket only holds it.
 */
public interface RPGroupMemberListener {
}
