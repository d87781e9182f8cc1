package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * Contract for the token request of the EASEMOB and YTX auth methods.
 */
public interface RPTokenContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void initRPToken(TokenData tokenData);
    }

    interface View {

        void onTokenSuccess(String token);

        void onTokenError(String code, String msg);
    }
}
