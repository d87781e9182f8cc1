/*
 * Reads one int from the answer's data object and delivers it boxed as an Integer.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bill's TradeStatus: 1 paid, anything else not.
 */
public class VerifyAliPayRequest extends RPBaseHelper<Integer> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("VerifyAliPayRequest", response.toString());
        // optInt gives 0 for a missing TradeStatus, and 0 counts as not paid.
        deliverResult(response.optJSONObject("data").optInt("TradeStatus"));
    }
}
