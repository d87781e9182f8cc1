/*
 * Handles the IM token answer: logs the raw response and delivers data.Token as a string through
 * deliverResult to the request's callback.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the IM token (Token).
 */
public class EMTokenRequest extends RPBaseHelper<String> {

    public EMTokenRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("EMTokenRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("Token"));
    }
}
