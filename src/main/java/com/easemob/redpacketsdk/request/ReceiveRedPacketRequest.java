/*
 * Handles the answer to receiving a packet: logs the raw response and delivers data.MyAmount, the
 * caller's share, as a string, with no number parsing.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the caller's share (MyAmount) of the packet.
 */
public class ReceiveRedPacketRequest extends RPBaseHelper<String> {

    public ReceiveRedPacketRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("ReceiveRedPacketRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("MyAmount"));
    }
}
