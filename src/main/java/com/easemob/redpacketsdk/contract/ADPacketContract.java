/*
 * Declares the presenter and view pair for an advertising packet screen. The presenter asks for a
 * packet's details, claims it, reports statistics and runs an Alipay authorization round, and the
 * view receives each result, or each error as a string code and message.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

public interface ADPacketContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void receiveADPacket(RedPacketInfo redPacketInfo);

        void getADPacketDetail(String packetId);

        void sendADStatistics(String action, String redPacketId);

        void getAuthInfo();

        void uploadAuthInfo(String authCode, String userId);
    }

    interface View {

        void showADPacketDetail(RedPacketInfo redPacketInfo);

        void onDetailError(String code, String msg);

        /**
         * Receives the claimed packet's id, the user's own amount and a link, all as strings.
         */
        void onReceivePacketSuccess(String packetId, String amount, String linkUrl);

        void showAuthDialog();

        void onReceiveError(String code, String msg);

        void onAuthInfoSuccess(String authInfo);

        void onAuthInfoError(String code, String msg);

        void onUploadAuthInfoSuccess();

        void onUploadAuthInfoError(String code, String msg);
    }
}
