/*
 * Parses the detail response of one red packet into a map with three entries. "head" holds the
 * packet's own fields and its taken and total statistics, "page" holds the offset and length of
 * the recipient list, and "list" holds one entry per recipient. Header and rows share the
 * RedPacketInfo type and are told apart by itemType, 0 for the header and 1 for rows, so one list
 * can carry both.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketDetailHelper extends RPBaseHelper<HashMap<String, Object>> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("PacketDetailHelper", response.toString());

        RedPacketInfo head = new RedPacketInfo();
        PageInfo page = new PageInfo();
        ArrayList<RedPacketInfo> list = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();

        JSONObject data = response.optJSONObject("data");

        // Status is read from the top of "data", not from inside "Info".
        head.status = data.optInt("Status");

        // 获取普通红包信息
        JSONObject info = data.optJSONObject("Info");
        head.redPacketId = info.optString("ID");
        head.redPacketGreeting = info.optString("Message");
        head.fromUserId = info.optString("SenderDuid");
        head.fromNickName = info.optString("SenderNickname");
        head.fromAvatarUrl = info.optString("SenderAvatar");
        head.toUserId = info.optString("ReceiverDuid");
        head.toNickName = info.optString("ReceiverNickname");
        head.toAvatarUrl = info.optString("ReceiverAvatar");
        head.redPacketType = info.optString("Type");

        // Counts are read as ints, but amounts and the time length stay as the server's strings,
        // so no number conversion or rounding happens here.
        JSONObject statistics = info.optJSONObject("Statistics");
        head.takenCount = statistics.optInt("Taken");
        head.totalCount = statistics.optInt("Total");
        head.redPacketAmount = statistics.optString("Amount");
        head.takenMoney = statistics.optString("TakenAmount");
        head.myAmount = statistics.optString("MyAmount");
        head.timeLength = statistics.optString("TimeLength");
        head.itemType = 0; // header type

        // 获取并解析普通红包的红包列表
        JSONObject recipientsGroup = data.optJSONObject("RecipientsGroup");
        // page.total is not set here, unlike in the two record helpers.
        page.offset = recipientsGroup.optInt("Offset");
        page.length = recipientsGroup.optInt("Length");
        JSONArray listInfo = recipientsGroup.optJSONArray("List");
        // A missing "List" array leaves the recipient list empty, while head and page are still
        // delivered.
        if (listInfo != null) {
            for (int i = 0; i < listInfo.length(); i++) {
                JSONObject item = listInfo.optJSONObject(i);
                RedPacketInfo child = new RedPacketInfo();
                child.toUserId = item.optString("UserId");
                child.toNickName = item.optString("Nickname");
                child.redPacketAmount = item.optString("Money");
                child.date = item.optString("DateTime");
                child.toAvatarUrl = item.optString("Avatar");
                child.isBest = item.optBoolean("IsMaxAmount");
                // Rows carry no type of their own in the response, so each one copies the packet's
                // type from the header.
                child.redPacketType = head.redPacketType;
                child.itemType = 1; // child type
                list.add(child);
            }
        }

        map.put("head", head);
        map.put("page", page);
        map.put("list", list);

        deliverResult(map);
    }
}
