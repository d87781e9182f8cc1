/*
 * Fills five RedPacketInfo fields from the answer's data object. Every other field keeps its
 * default.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers one packet's state: id, type, status and taken/total counts.
 */
public class PacketStatusRequest extends RPBaseHelper<RedPacketInfo> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("PacketStatusRequest", response.toString());
        JSONObject data = response.optJSONObject("data");
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = data.optString("ID");
        info.redPacketType = data.optString("Type");
        // Status, Taken and Total fall back to 0 when they are absent. For example, an answer
        // without Taken delivers takenCount 0, which looks the same as a packet nobody has opened.
        info.status = data.optInt("Status");
        info.takenCount = data.optInt("Taken");
        info.totalCount = data.optInt("Total");
        deliverResult(info);
    }
}
