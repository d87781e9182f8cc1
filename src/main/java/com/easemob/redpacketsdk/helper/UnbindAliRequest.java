/*
 * Delivers the Username from the answer's data object after an unbind.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the Alipay account that was unbound.
 */
public class UnbindAliRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("UnbindAliRequest", response.toString());
        // A missing Username yields "".
        deliverResult(response.optJSONObject("data").optString("Username"));
    }
}
