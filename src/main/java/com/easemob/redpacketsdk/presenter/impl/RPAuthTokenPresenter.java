/*
 * The two constructors set up separate paths. The no-argument one wires a TokenModel to this
 * presenter for initAuthToken(TokenData). The context one builds an AuthTokenServiceImpl that
 * reports back to this object as an RPValueCallback for initAuthToken(AuthData). Each path uses
 * only the fields its own constructor sets, so each initAuthToken overload needs an instance built
 * by the matching constructor.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.model.api.TokenModel;
import com.easemob.redpacketsdk.bean.AuthData;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.AuthTokenContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.service.AuthTokenService;
import com.easemob.redpacketsdk.service.impl.AuthTokenServiceImpl;

/**
 * Signs a token from TokenData and passes the token, or the server error code, to the view
 * unchanged. Built with a context and a callback, it signs one from AuthData instead and relays the
 * result to that callback.
 */
public class RPAuthTokenPresenter extends BasePresenter<AuthTokenContract.View> implements TokenModel.TokenView, AuthTokenContract.Presenter<AuthTokenContract.View>, RPValueCallback<String> {

    private TokenModel mAuthTokenModel;
    private AuthTokenService mAuthTokenService;
    private RPValueCallback<String> mCallback;

    public RPAuthTokenPresenter() {
        mAuthTokenModel = new TokenModel();
        mAuthTokenModel.setView(this);
    }

    public RPAuthTokenPresenter(Context context, RPValueCallback<String> callback) {
        mAuthTokenService = new AuthTokenServiceImpl(context, this);
        mCallback = callback;
    }

    /**
     * Starts the service request; its outcome comes back through onSuccess or onError below.
     */
    public void initAuthToken(AuthData authBean) {
        mAuthTokenService.requestAuthToken(authBean);
    }

    /**
     * Relays the service's result unchanged to the callback given at construction.
     */
    @Override
    public void onSuccess(String result) {
        mCallback.onSuccess(result);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        mCallback.onError(errorCode, errorMsg);
    }

    @Override
    public void initAuthToken(TokenData tokenData) {
        mAuthTokenModel.signToken(tokenData);
    }

    @Override
    public void onAuthTokenSuccess(String token) {
        mView.onAuthTokenSuccess(token);
    }

    @Override
    public void onAuthTokenError(String code, String message) {
        mView.onAuthTokenError(code, message);
    }

    /**
     * Clears the view when asked, then releases the token model set by the no-argument
     * constructor.
     */
    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        mAuthTokenModel.release();
    }
}
