/*
 * Fetches the available payment types with a parameterless PayTypeRequest whose callback expects
 * an ArrayList of PayTypeInfo.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.PayTypeInfo;
import com.easemob.redpacketsdk.request.PayTypeRequest;
import com.easemob.redpacketsdk.service.PayTypeService;

import java.util.ArrayList;

public class PayTypeServiceImpl implements PayTypeService {

    private Context context;

    private RPValueCallback<ArrayList<PayTypeInfo>> callback;

    public PayTypeServiceImpl(Context context, RPValueCallback<ArrayList<PayTypeInfo>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getPayTypes() {
        PayTypeRequest request = new PayTypeRequest(context);
        request.setCallback(callback);
        // This path is the bankcards path under hongbao, which differs from the payment/cards path
        // used by BankCardsServiceImpl.
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/bankcards");
    }
}
