/*
 * Handles the answer to a change-of-device confirmation: the raw response is logged, then
 * data.BillRef is delivered as a string to the callback set on the request.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bill reference of the confirmed change of device.
 */
public class ChangeDeviceVerifyRequest extends RPBaseHelper<String> {

    public ChangeDeviceVerifyRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("ChangeDeviceVerifyRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("BillRef"));
    }
}
