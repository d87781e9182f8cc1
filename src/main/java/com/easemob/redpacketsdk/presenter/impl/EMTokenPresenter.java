/*
 * Forwards IM token requests to an EMTokenServiceImpl built at construction with the caller's
 * context and callback, so the result goes straight to that callback and never passes through this
 * presenter.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.service.EMTokenService;
import com.easemob.redpacketsdk.service.impl.EMTokenServiceImpl;

/**
 * Requests the IM token through EMTokenServiceImpl; the result goes to the callback.
 */
public class EMTokenPresenter {

    private EMTokenService mEMTokenService;

    public EMTokenPresenter(Context context, RPValueCallback<String> callback) {
        mEMTokenService = new EMTokenServiceImpl(context, callback);
    }

    public void initEMToken(TokenData tokenData) {
        mEMTokenService.requestEMToken(tokenData);
    }
}
