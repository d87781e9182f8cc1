/*
 * Parses one page of the user's sent red packets into a "head", "page" and "list" map, the same
 * shape the received-record helper builds. Each row records a sent packet's type, amount, time and
 * product name, plus how many of its shares were taken out of the total. The header keeps the
 * overall sent amount and count. An empty "data" object gives a zeroed header and page and an
 * empty list.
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

public class SendRecordHelper extends RPBaseHelper<Map<String, Object>> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("SendRecordHelper", response.toString());
        PageInfo page = new PageInfo();
        RedPacketInfo head = new RedPacketInfo();
        ArrayList<RedPacketInfo> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        JSONObject data = response.optJSONObject("data");

        // A "data" object with no keys means there are no records, so the else branch fills in
        // zeros instead of reading absent fields.
        if (data.length() > 0) {
            page.offset = data.optInt("Offset");
            page.length = data.optInt("Length");
            page.total = data.optInt("RedpacketCount");

            // 发出的红包总金额和数量
            head.totalMoney = data.optString("TotalAmount");
            head.totalCount = data.optInt("RedpacketCount");

            // No bestCount is set for sent records; it keeps RedPacketInfo's default value.
            head.itemType = 0; // header type

            JSONArray sendList = data.optJSONArray("List");
            if (sendList != null) {
                for (int i = 0; i < sendList.length(); i++) {
                    JSONObject item = sendList.optJSONObject(i);
                    RedPacketInfo child = new RedPacketInfo();
                    child.redPacketType = item.optString("Type");
                    child.redPacketAmount = item.optString("Money");
                    child.date = item.optString("DateTime");
                    child.totalCount = item.optInt("TotalCount");
                    child.takenCount = item.optInt("TakenCount");
                    child.moneyMessage = item.optString("ProductName");
                    child.itemType = 1; // child type
                    list.add(child);
                }
            }
        } else {
            head.totalMoney = "0.00";
            head.totalCount = 0;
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
