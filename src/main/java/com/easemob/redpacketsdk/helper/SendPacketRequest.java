package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the id (ID) of the packet the server stored.
 */
public class SendPacketRequest extends RPBaseHelper<String> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("SendPacketRequest", response.toString());
        deliverResult(response.optJSONObject("data").optString("ID"));
    }
}
