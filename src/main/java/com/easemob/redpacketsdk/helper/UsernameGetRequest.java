package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the bound Alipay account's name; empty when none is bound.
 */
public class UsernameGetRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("UsernameGetRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("Username"));
    }
}
