/*
 * Turns the pay-type answer into a list of PayTypeInfo, one per object in data.List, taking Type,
 * Name and CardId, and delivers that list in server order.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivers the ways to pay (data.List); an absent List gives an empty list.
 */
public class PayTypeRequest extends RPBaseHelper<ArrayList<PayTypeInfo>> {

    public PayTypeRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("PayTypeRequest", response.toString());
        ArrayList<PayTypeInfo> types = new ArrayList<>();
        JSONArray list = response.optJSONObject("data").optJSONArray("List");
        // The null check sits in the loop condition, so an absent List gives zero passes and an
        // empty list is delivered rather than no result.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject type = list.optJSONObject(i);
            PayTypeInfo info = new PayTypeInfo();
            info.payType = type.optString("Type");
            info.name = type.optString("Name");
            info.bankCardId = type.optString("CardId");
            types.add(info);
        }
        deliverResult(types);
    }
}
