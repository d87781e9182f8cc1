package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bill reference of a card binding; its SMS code goes to the phone.
 */
public class BindCardRequest extends RPBaseHelper<String> {

    public BindCardRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("BindCardRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("BillRef"));
    }
}
