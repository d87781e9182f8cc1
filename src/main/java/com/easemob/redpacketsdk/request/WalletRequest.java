/*
 * Handles the wallet answer: logs the raw response, wraps data.Balance in a new PayInfo, whose
 * only field set is balance, and delivers that object.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the wallet's balance (Balance).
 */
public class WalletRequest extends RPBaseHelper<PayInfo> {

    public WalletRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        LogUtil.log("WalletRequest", response.toString());
        PayInfo info = new PayInfo();
        info.balance = response.optJSONObject("data").optString("Balance");
        deliverResult(info);
    }
}
