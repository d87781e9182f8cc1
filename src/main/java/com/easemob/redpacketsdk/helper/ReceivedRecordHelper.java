/*
 * Parses one page of the user's received red packets into a map of "head", "page" and "list". The
 * header carries the total amount, the packet count and the count of largest-share packets, the
 * page carries offset, length and total, and the list holds one row per packet. An empty "data"
 * object yields a zeroed header and page with an empty list, so callers still get all three keys.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedRecordHelper extends RPBaseHelper<Map<String, Object>> {
    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("ReceivedRecordHelper", response.toString());
        PageInfo page = new PageInfo();
        RedPacketInfo head = new RedPacketInfo();
        ArrayList<RedPacketInfo> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        JSONObject data = response.optJSONObject("data");

        // length() counts the keys of "data"; zero keys means there are no records, and the else
        // branch handles that case.
        if (data.length() > 0) {
            page.offset = data.optInt("Offset");
            page.length = data.optInt("Length");
            // RedpacketCount feeds both page.total and head.totalCount.
            page.total = data.optInt("RedpacketCount");

            // 收到的红包总金额和数量
            head.totalMoney = data.optString("TotalAmount");
            head.totalCount = data.optInt("RedpacketCount");

            head.bestCount = data.optInt("MaxRedpacketCount");
            head.itemType = 0; // header type

            JSONArray receivedList = data.optJSONArray("List");
            if (receivedList != null) {
                for (int i = 0; i < receivedList.length(); i++) {
                    JSONObject item = receivedList.optJSONObject(i);
                    RedPacketInfo child = new RedPacketInfo();
                    child.fromAvatarUrl = item.optString("Avatar");
                    child.toNickName = item.optString("Nickname");
                    child.redPacketAmount = item.optString("Money");
                    child.date = item.optString("DateTime");
                    child.moneyMessage = item.optString("ProductName");
                    child.redPacketType = item.optString("Type");
                    // The same "Type" field is read twice: as a string into redPacketType and as
                    // an int into status, where optInt yields 0 if the value is not numeric.
                    child.status = item.optInt("Type");
                    child.itemType = 1; // child type
                    list.add(child);
                }
            }
        } else {
            head.totalMoney = "0.00";
            head.totalCount = 0;
            head.bestCount = 0;
            head.itemType = 0; // header type

            page.offset = 0;
            page.length = 0;
            page.total = 0;
        }

        map.put("head", head);
        map.put("page", page);
        map.put("list", list);

        deliverResult(map);
    }
}
