package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.a.p;
import com.easemob.redpacketsdk.bean.a;

public class RPAuthTokenPresenter implements RPValueCallback<String> {
	private p mAuthTokenModel;
	private RPValueCallback<String> mCallback;

	public RPAuthTokenPresenter(Context context, RPValueCallback<String> callback) {
		// The model reports to this presenter, which relays each result unchanged to the caller's
		// callback.
		mAuthTokenModel = new com.easemob.redpacketsdk.a.a.p(context, this);
		mCallback = callback;
	}

	public void initAuthToken(a authBean) {
		mAuthTokenModel.a(authBean);
	}

	@Override
	public void onSuccess(String result) {
		// A null callback fails here only once a result arrives.
		mCallback.onSuccess(result);
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		mCallback.onError(errorCode, errorMsg);
	}
}
