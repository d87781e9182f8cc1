/*
 * Starts binding a bank card. It copies four identity fields of a BankInfo into named parameters
 * and sends them through a new BindCardRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BindCardRequest;
import com.easemob.redpacketsdk.service.BindCardService;

import java.util.HashMap;

public class BindCardServiceImpl implements BindCardService {

    private Context context;

    private RPValueCallback<String> callback;

    public BindCardServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void bindCard(final BankInfo info) {
        BindCardRequest request = new BindCardRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("CardNo", info.cardNo);
        params.put("IDCard", info.IDNo);
        params.put("Realname", info.realName);
        params.put("Telephone", info.phoneNo);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/bindcard-request", params);
    }
}
