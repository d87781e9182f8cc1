package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bill reference of a recharge; its SMS code goes to the phone.
 */
public class RechargeRequest extends RPBaseHelper<String> {

    public RechargeRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("RechargeRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("BillRef"));
    }
}
