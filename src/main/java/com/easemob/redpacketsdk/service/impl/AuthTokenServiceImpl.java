/*
 * Requests an auth token. The shared JsonHelper instance turns the given AuthData into request
 * parameters, which are sent through a new AuthTokenRequest that carries the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.AuthData;
import com.easemob.redpacketsdk.request.AuthTokenRequest;
import com.easemob.redpacketsdk.service.AuthTokenService;
import com.easemob.redpacketsdk.utils.JsonHelper;

public class AuthTokenServiceImpl implements AuthTokenService {

    private Context context;

    private RPValueCallback<String> callback;

    public AuthTokenServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void requestAuthToken(AuthData data) {
        AuthTokenRequest request = new AuthTokenRequest(context);
        request.setCallback(callback);
        // Parameter names and values come from how JsonHelper maps AuthData, not from this class.
        request.sendRequest("https://rpv2.redpacket.example/token/sign", JsonHelper.getInstance().toParams(data));
    }
}
