/*
 * Pairs a presenter that opens a received packet and handles Alipay authorization with a view that
 * shows the amount, shows one of two out states for random and average packets, or asks for
 * authorization.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

public interface UnfoldPacketContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void unfoldRedPacket(RedPacketInfo redPacketInfo);

        void getAuthInfo();

        void uploadAuthInfo(String authCode, String authState);
    }

    interface View {

        /**
         * Receives the packet type and the user's own amount as strings.
         */
        void showRedPacketDetail(String redPacketType, String myAmount);

        void showRandomPacketOut();

        void showAveragePacketOut();

        void showAuthDialog();

        void onUnfoldPacketError(String code, String msg);

        void onAuthInfoSuccess(String authInfo);

        void onAuthInfoError(int errorType, String msg);

        void onUploadAuthInfoSuccess();

        void onUploadAuthInfoError(int errorType, String msg);
    }
}
