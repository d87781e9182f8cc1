/*
 * Pairs the presenter and view for sending a packet paid through Alipay. The steps are: generate
 * an id, fetch order info, authorize when asked, verify the payment bill, then send. Unlike the
 * other contracts, its view errors carry an integer error type plus a message rather than a server
 * code.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

public interface AliSendPacketContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void generatePacketId();

        void getOrderInfo(String amount);

        void getAuthInfo();

        void uploadAuthInfo(String authCode, String userId);

        void verifyAliPayOrder(String billRef);

        void sendRedPacket(RedPacketInfo redPacketInfo);

        void sendStatistics();
    }

    interface View {

        void onGeneratePacketIdSuccess(String packetId);

        void onGeneratePacketIdError(int errorType, String msg);

        /**
         * Gets the trade number and order string used to start the Alipay payment.
         */
        void toAliPay(String tradeNo, String orderInfo);

        void showAuthDialog();

        void onOrderError(int errorType, String msg);

        void onAuthInfoSuccess(String authInfo);

        void onAuthInfoError(int errorType, String msg);

        void onUploadAuthInfoSuccess();

        void onUploadAuthInfoError(int errorType, String msg);

        void onVerifyAliPayOrderSuccess();

        void onVerifyAliPayOrderError(int errorType, String msg);

        void sendPacketToChat(String packetId);

        void sendPacketError(int errorType, String msg);
    }
}
