/*
 * Parses the reply to opening a red packet: the "data" object's ID, MyAmount and LandingPage are
 * copied under the same keys into a string map and passed to the callback, with any absent field
 * becoming an empty string through optString.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceivePacketHelper extends RPBaseHelper<Map<String, String>> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("ReceivePacketHelper", response.toString());

        Map<String, String> map = new HashMap<>();
        JSONObject data = response.optJSONObject("data");
        map.put("ID", data.optString("ID"));
        map.put("MyAmount", data.optString("MyAmount"));
        map.put("LandingPage", data.optString("LandingPage"));

        deliverResult(map);
    }
}
