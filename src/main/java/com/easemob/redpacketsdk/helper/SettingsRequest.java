/*
 * Writes every setting to RPPreferenceManager first and only then delivers. A callback that reads
 * preferences therefore sees the new values.
 */
package com.easemob.redpacketsdk.helper;

import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the packet settings in RPPreferenceManager, stamps when they were loaded and delivers
 * the greetings.
 */
public class SettingsRequest extends RPBaseHelper<String[]> {

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("SettingsRequest", response.toString());
        JSONObject data = response.optJSONObject("data");
        RPPreferenceManager preferences = RPPreferenceManager.getInstance();
        JSONArray greetings = data.optJSONArray("Greetings");
        // A missing Greetings array is stored as "". An old list is never kept.
        preferences.setGreetings(greetings == null ? "" : greetings.toString());
        JSONArray randomGreetings = data.optJSONArray("RandomGreetings");
        preferences.setRandomGreeting(randomGreetings == null ? "" : randomGreetings.toString());
        // The current stored value is the fallback, so a key absent from the answer leaves that
        // setting unchanged. For example, with MaxCount missing and 100 stored, 100 is written
        // back.
        preferences.setLimit(data.optString("MaxMoney", preferences.getLimit()));
        preferences.setMinLimit(data.optString("MinMoney", preferences.getMinLimit()));
        preferences.setMaxPacketCount(data.optInt("MaxCount", preferences.getMaxPacketCount()));
        preferences.setMinWithdrawMoney(data.optString("MinWithdrawMoney", preferences.getMinWithdrawMoney()));
        preferences.setMaxWithdrawMoney(data.optString("MaxWithdrawMoney", preferences.getMaxWithdrawMoney()));
        // Stores the load time itself, not a future time; any expiry check must add its own
        // period.
        preferences.setSettingExpiresTime(System.currentTimeMillis());
        // Reads the greetings back from preferences, so the caller gets them in the form
        // preferences return rather than as the raw JSON array.
        deliverResult(preferences.getGreetings());
    }
}
