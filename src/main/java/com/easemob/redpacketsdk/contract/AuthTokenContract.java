/*
 * Pairs a presenter that takes the host's TokenData with a view that gets either the token or an
 * error code and message.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * Contract for the signed (AUTH_METHOD_SIGN) token request.
 */
public interface AuthTokenContract {

    interface Presenter<V> extends IBasePresenter<V> {

        /**
         * Takes the same TokenData as RPTokenContract, but this contract covers only the signed
         * method.
         */
        void initAuthToken(TokenData tokenData);
    }

    interface View {

        void onAuthTokenSuccess(String token);

        void onAuthTokenError(String code, String msg);
    }
}
