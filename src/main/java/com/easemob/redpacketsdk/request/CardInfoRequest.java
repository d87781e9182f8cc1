/*
 * Reads the withdrawal-card answer into one WithdrawInfo: card id, bank name and number, province,
 * city, branch name and code, plus WithdrawMoney, and delivers it. WithdrawMoneyRequest extends
 * this class and reuses the parsing unchanged.
 */
package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.helper.network.RPBaseHelper;
import com.easemob.redpacketsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Delivers the withdrawal card with its branch details and the amount that can be withdrawn.
 */
public class CardInfoRequest extends RPBaseHelper<WithdrawInfo> {

    public CardInfoRequest(Context context) {
    }

    @Override
    protected void parseResponse(JSONObject response) {
        // The tag comes from getClass().getSimpleName(), so a subclass such as
        // WithdrawMoneyRequest logs under its own name.
        LogUtil.log(getClass().getSimpleName(), response.toString());
        JSONObject data = response.optJSONObject("data");
        WithdrawInfo info = new WithdrawInfo();
        info.bankCardId = data.optString("CardId");
        info.bankName = data.optString("BankName");
        info.cardNo = data.optString("CardNo");
        info.province = data.optString("Province");
        info.city = data.optString("City");
        info.branchName = data.optString("BankBranchName");
        info.branchCode = data.optString("BankBranchCode");
        info.withdrawMoney = data.optString("WithdrawMoney");
        deliverResult(info);
    }
}
