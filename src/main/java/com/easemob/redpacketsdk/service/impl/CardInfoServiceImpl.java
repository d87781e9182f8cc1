/*
 * Fetches card information with a parameterless CardInfoRequest whose callback expects a
 * WithdrawInfo result.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.request.CardInfoRequest;
import com.easemob.redpacketsdk.service.CardInfoService;

/**
 * Holds only the context and callback and never changes them after construction, so one instance
 * can serve repeated fetches.
 */
public class CardInfoServiceImpl implements CardInfoService {

    private Context context;

    private RPValueCallback<WithdrawInfo> callback;

    public CardInfoServiceImpl(Context context, RPValueCallback<WithdrawInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getCardInfo() {
        CardInfoRequest request = new CardInfoRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/card");
    }
}
