/*
 * Verifies a card binding. It sends the same four identity fields as the bind call plus the bill
 * reference and SMS code, through a new BindCardVerifyRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BindCardVerifyRequest;
import com.easemob.redpacketsdk.service.BindCardVerifyService;

import java.util.HashMap;

public class BindCardVerifyServiceImpl implements BindCardVerifyService {

    private Context context;

    private RPValueCallback<String> callback;

    public BindCardVerifyServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyBindCard(BankInfo info) {
        BindCardVerifyRequest request = new BindCardVerifyRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        // BillRef and Captcha are the two keys this call adds over the bind call. HashMap accepts
        // null values, so unset fields on info are put as null.
        params.put("BillRef", info.billRef);
        params.put("Captcha", info.smsCode);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/bindcard-verify", params);
    }
}
