/*
 * Saves an absolute expiry time in milliseconds before delivering the token, so the time is
 * already stored when any callback runs.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONObject;

/**
 * Delivers the token (Token) and stores when it expires (ExpiresIn, seconds from now).
 */
public class RPTokenRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("RPTokenRequest", response.toString());
        JSONObject data = response.optJSONObject("data");
        // Converts seconds to milliseconds and adds the current time. For example, ExpiresIn 7200
        // stores now + 7,200,000 ms. A missing ExpiresIn stores the current time, so the token
        // counts as expired at once.
        RPPreferenceManager.getInstance().setTokenExpiresTime(System.currentTimeMillis() + data.optLong("ExpiresIn") * 1000);
        deliverResult(data.optString("Token"));
    }
}
