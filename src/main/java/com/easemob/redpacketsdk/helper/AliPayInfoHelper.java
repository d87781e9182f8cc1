/*
 * Turns a successful payment-info response into a string map: the "data" object's BillRef becomes
 * "tradeNo" and OrderInfo becomes "orderInfo", and the map goes to the callback through
 * deliverResult.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AliPayInfoHelper extends RPBaseHelper<HashMap<String, String>> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("RPAliPayInfoHelper", response.toString());
        JSONObject data = response.optJSONObject("data");
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeNo", data.optString("BillRef"));
        map.put("orderInfo", data.optString("OrderInfo"));
        deliverResult(map);
    }
}
