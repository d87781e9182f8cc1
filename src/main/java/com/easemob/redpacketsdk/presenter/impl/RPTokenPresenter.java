/*
 * Requests a token through RPTokenModel and routes success or failure to the attached view. The
 * second constructor lets callers do without a view: it attaches an anonymous view that forwards
 * both outcomes to an RPValueCallback. Unlike the other presenters in this package, errors pass
 * the model's own code through unchanged.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.model.api.RPTokenModel;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.contract.RPTokenContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

/**
 * Passes token requests to RPTokenModel and passes its results on to the view.
 */
public class RPTokenPresenter extends BasePresenter<RPTokenContract.View> implements RPTokenModel.RPTokenView, RPTokenContract.Presenter<RPTokenContract.View> {
    private RPTokenModel mRPTokenModel = new RPTokenModel();

    public RPTokenPresenter() {
        mRPTokenModel.setCallback(this);
    }

    /**
     * Reports the token, or the server error, to callback instead of a view.
     */
    public RPTokenPresenter(Context context, final RPValueCallback<String> callback) {
        // Calling this() registers this presenter as the model's callback before the forwarding
        // view is attached, so results that reach mView find the callback-backed view.
        this();
        attach(new RPTokenContract.View() {
            @Override
            public void onTokenSuccess(String token) {
                callback.onSuccess(token);
            }

            @Override
            public void onTokenError(String code, String msg) {
                // The error code and message arrive exactly as the model reported them.
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void initRPToken(TokenData tokenData) {
        mRPTokenModel.requestRPToken(tokenData);
    }

    @Override
    public void onRPTokenSuccess(String result) {
        mView.onTokenSuccess(result);
    }

    @Override
    public void onRPTokenError(String errCode, String msg) {
        mView.onTokenError(errCode, msg);
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);

        mRPTokenModel.release();

    }
}
