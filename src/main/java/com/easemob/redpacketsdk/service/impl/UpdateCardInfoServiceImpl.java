/*
 * Updates the branch details of a bank card. It copies the card id, province, city, branch name
 * and branch code from a WithdrawInfo into named parameters and sends them through a new
 * UpdateCardInfoRequest.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketsdk.request.UpdateCardInfoRequest;
import com.easemob.redpacketsdk.service.UpdateCardInfoService;

import java.util.HashMap;

public class UpdateCardInfoServiceImpl implements UpdateCardInfoService {

    private Context context;

    private RPValueCallback<String> callback;

    public UpdateCardInfoServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void updateCardInfo(WithdrawInfo info) {
        UpdateCardInfoRequest request = new UpdateCardInfoRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("CardId", info.bankCardId);
        params.put("Province", info.province);
        params.put("City", info.city);
        params.put("BankBranchName", info.branchName);
        params.put("BankBranchCode", info.branchCode);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/update-card-info", params);
    }
}
