/*
 * Withdraws an amount to a card by sending the card id, pay password and amount as named
 * parameters through a new WithdrawRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.WithdrawRequest;
import com.easemob.redpacketsdk.service.WithdrawService;

import java.util.HashMap;

public class WithdrawServiceImpl implements WithdrawService {

    private Context context;

    private RPValueCallback<String> callback;

    public WithdrawServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void withdraw(String cardId, String payPwd, String amount) {
        WithdrawRequest request = new WithdrawRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        params.put("CardId", cardId);
        params.put("PayPwd", payPwd);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/withdraw", params);
    }
}
