/*
 * Handles the card update answer: logs the raw response and delivers data.CardId as a string to
 * the callback set on the request.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the id of the updated card.
 */
public class UpdateCardInfoRequest extends RPBaseHelper<String> {

    public UpdateCardInfoRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("UpdateCardInfoRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("CardId"));
    }
}
