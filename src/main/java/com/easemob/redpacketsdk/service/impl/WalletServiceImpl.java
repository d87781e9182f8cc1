/*
 * Fetches wallet data with a parameterless WalletRequest whose callback is typed to receive a
 * PayInfo.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.request.WalletRequest;
import com.easemob.redpacketsdk.service.WalletService;

public class WalletServiceImpl implements WalletService {

    private Context context;

    private RPValueCallback<PayInfo> callback;

    public WalletServiceImpl(Context context, RPValueCallback<PayInfo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getWallet() {
        WalletRequest request = new WalletRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/wallet");
    }
}
