/*
 * Handles the withdrawal answer: logs the raw response and delivers data.BillRef as a string to
 * the callback set on the request.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bill reference of the withdrawal.
 */
public class WithdrawRequest extends RPBaseHelper<String> {

    public WithdrawRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("WithdrawRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("BillRef"));
    }
}
