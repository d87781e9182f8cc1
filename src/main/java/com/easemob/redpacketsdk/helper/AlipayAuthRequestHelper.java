package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the auth request string (AuthInfo) that starts Alipay's own authorization.
 */
public class AlipayAuthRequestHelper extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("AlipayAuthRequestHelper", response.toString());
        deliverResult(response.optJSONObject("data").optString("AuthInfo"));
    }
}
