/*
 * Fetches the list of bank cards with a parameterless BankCardsRequest whose callback is typed to
 * receive an ArrayList of BankInfo.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.request.BankCardsRequest;
import com.easemob.redpacketsdk.service.BankCardsService;

import java.util.ArrayList;

public class BankCardsServiceImpl implements BankCardsService {

    private Context context;

    private RPValueCallback<ArrayList<BankInfo>> callback;

    public BankCardsServiceImpl(Context context, RPValueCallback<ArrayList<BankInfo>> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getBankCards() {
        BankCardsRequest request = new BankCardsRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/cards");
    }
}
