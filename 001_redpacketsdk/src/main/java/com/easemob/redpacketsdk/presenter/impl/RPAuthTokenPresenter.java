package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.a.api.TokenPresenter;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.AuthTokenContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

/**
 * Signs a token from TokenData and passes the token, or the server error code, to the view
 * unchanged.
 */
public class RPAuthTokenPresenter extends BasePresenter<AuthTokenContract.View> implements TokenPresenter.TokenView, AuthTokenContract.Presenter<AuthTokenContract.View> {

    private TokenPresenter mAuthTokenModel;

    public RPAuthTokenPresenter() {
        mAuthTokenModel = new TokenPresenter();
        mAuthTokenModel.setView(this);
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

    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        // Released on every detach, while the view is cleared only for detach(true).
        mAuthTokenModel.release();
    }
}
