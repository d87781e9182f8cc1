package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Delivers the order as tradeNo (the server's BillRef) and orderInfo (its OrderInfo), the keys the
 * core's AliPayInfoHelper uses.
 */
public class AlipayOrderRequest extends RPBaseHelper<Map<String, String>> {

    public AlipayOrderRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("AlipayOrderRequest", response.toString());
        JSONObject data = response.optJSONObject("data");
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", data.optString("BillRef"));
        map.put("orderInfo", data.optString("OrderInfo"));
        deliverResult(map);
    }
}
