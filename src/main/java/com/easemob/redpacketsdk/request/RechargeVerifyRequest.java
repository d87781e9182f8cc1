/*
 * Handles the recharge verification answer: logs the raw response and delivers data.Balance as a
 * string, so the caller gets the balance text exactly as the server wrote it.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the wallet balance once the recharge is paid.
 */
public class RechargeVerifyRequest extends RPBaseHelper<String> {

    public RechargeVerifyRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("RechargeVerifyRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("Balance"));
    }
}
