package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the Alipay user id that the uploaded auth code bound.
 */
public class AlipayAuthConfirmHelper extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("AlipayAuthConfirmHelper", response.toString());
        deliverResult(response.optJSONObject("data").optString("UserId"));
    }
}
