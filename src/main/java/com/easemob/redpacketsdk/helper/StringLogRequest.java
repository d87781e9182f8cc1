/*
 * Delivers the data member of the answer as a string, with no parsing of its contents.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the log answer's data as text.
 */
public class StringLogRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("StringLogRequest", response.toString());
        // A missing data key yields "". A nested object or array is delivered as its JSON text.
        deliverResult(response.optString("data"));
    }
}
