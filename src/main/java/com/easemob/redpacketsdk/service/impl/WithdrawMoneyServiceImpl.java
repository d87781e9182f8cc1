/*
 * Fetches money information with a parameterless WithdrawMoneyRequest whose callback expects a
 * WithdrawInfo.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.request.WithdrawMoneyRequest;
import com.easemob.redpacketsdk.service.WithdrawMoneyService;

public class WithdrawMoneyServiceImpl implements WithdrawMoneyService {

    private Context context;

    /**
     * Typed for WithdrawInfo, the same result type that CardInfoServiceImpl uses for its card
     * query.
     */
    private RPValueCallback<WithdrawInfo> callback;

    public WithdrawMoneyServiceImpl(Context context, RPValueCallback<WithdrawInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getWithdrawMoney() {
        WithdrawMoneyRequest request = new WithdrawMoneyRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/money");
    }
}
