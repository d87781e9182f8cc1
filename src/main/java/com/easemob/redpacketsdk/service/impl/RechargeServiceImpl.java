/*
 * Handles a recharge from a bank card in two calls. requestRecharge sends the amount and card
 * identity fields through a RechargeRequest. verifyRecharge sends them again, together with a bill
 * reference and SMS code, through a RechargeVerifyRequest. Both calls use the single callback
 * given at construction.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.request.RechargeRequest;
import com.easemob.redpacketsdk.request.RechargeVerifyRequest;
import com.easemob.redpacketsdk.service.RechargeService;

import java.util.HashMap;

public class RechargeServiceImpl implements RechargeService {

    private Context context;

    /**
     * Shared by both methods, so both steps use the same String-typed callback instance.
     */
    private RPValueCallback<String> callback;

    public RechargeServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestRecharge(final BankInfo info , final String amount) {
        RechargeRequest request = new RechargeRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        params.put("CardId", info.bankCardId);
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/recharge-request", params);
    }

    @Override
    public void verifyRecharge(PayInfo info, String amount) {
        RechargeVerifyRequest request = new RechargeVerifyRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        params.put("BillRef", info.billRef);
        params.put("CardId", info.bankCardId);
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        params.put("Captcha", info.smsCode);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/recharge-verify", params);
    }
}
