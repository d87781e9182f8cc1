package com.easemob.redpacketsdk;

/**
 * Handed in by the host for click events; RedPacket only holds it.
 */
public interface RPOnClickListener {
}
