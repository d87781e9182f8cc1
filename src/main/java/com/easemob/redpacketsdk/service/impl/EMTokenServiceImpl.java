/*
 * Requests an IM token. The JsonHelper singleton turns the given TokenData into parameters, which
 * are sent through a new EMTokenRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.request.EMTokenRequest;
import com.easemob.redpacketsdk.service.EMTokenService;
import com.easemob.redpacketsdk.utils.JsonHelper;

public class EMTokenServiceImpl implements EMTokenService {

    private Context context;

    private RPValueCallback<String> callback;

    public EMTokenServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestEMToken(TokenData data) {
        EMTokenRequest request = new EMTokenRequest(context);
        request.setCallback(callback);
        // Built the same way as the auth token request; only the data type and the endpoint path
        // differ.
        request.sendRequest("https://rpv2.redpacket.example/token/im", JsonHelper.getInstance().toParams(data));
    }
}
