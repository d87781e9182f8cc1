/*
 * Maps the answer's data object onto a new RedPacketInfo, using nine of its keys. Every other
 * field keeps its default.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers an ad packet's detail.
 */
public class ADPacketDetailRequest extends RPBaseHelper<RedPacketInfo> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("ADPacketDetailRequest", response.toString());
        // The answer must carry a data object, because every read below goes through it.
        JSONObject data = response.optJSONObject("data");
        RedPacketInfo info = new RedPacketInfo();
        info.redPacketId = data.optString("ID");
        // optString yields an empty string for any missing key, so absent text fields arrive as ""
        // rather than null.
        info.redPacketGreeting = data.optString("Message");
        info.redPacketType = data.optString("Type");
        info.redPacketAmount = data.optString("Amount");
        info.fromNickName = data.optString("SenderNickname");
        info.fromAvatarUrl = data.optString("SenderAvatar");
        info.logoURL = data.optString("LogoURL");
        // A missing Status reads as 0.
        info.status = data.optInt("Status");
        info.myAmount = data.optString("MyAmount");
        deliverResult(info);
    }
}
