/*
 * Reads one string out of the answer's data object and delivers it as the new id.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers a new packet id (ID).
 */
public class GenerateIdRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("GenerateIdRequest", response.toString());
        // A missing ID key yields "", not null.
        deliverResult(response.optJSONObject("data").optString("ID"));
    }
}
