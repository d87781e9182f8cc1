/*
 * Handles the second step of binding a card: after logging the raw response, it delivers
 * data.CardId as a plain string to the request's callback.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the id of the card that was bound.
 */
public class BindCardVerifyRequest extends RPBaseHelper<String> {

    public BindCardVerifyRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("BindCardVerifyRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("CardId"));
    }
}
