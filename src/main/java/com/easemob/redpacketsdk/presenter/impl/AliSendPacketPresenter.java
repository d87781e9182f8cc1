/*
 * Drives the Alipay send flow: each contract call goes to one SendPacketModel method, and each
 * model callback goes to the view, with server codes replaced by fixed error types. sendRedPacket
 * stores the packet so later callbacks can report its id. A send error with code -100 starts a
 * status check, and its result decides between sending to chat and reporting failure.
 * sendRedPacket must therefore run before any send or status callback arrives.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.model.api.SendPacketModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.AliSendPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class AliSendPacketPresenter extends BasePresenter<AliSendPacketContract.View> implements SendPacketModel.SendPacketView, AliSendPacketContract.Presenter<AliSendPacketContract.View > {

    private SendPacketModel mAliSendPacketModel;
    //红包实体类
    private RedPacketInfo mRedPacketInfo;

    public AliSendPacketPresenter() {
        mAliSendPacketModel = new SendPacketModel();
        mAliSendPacketModel.setView(this);
    }

    @Override
    public void generatePacketId() {
        mAliSendPacketModel.generatePacketId();
    }

    @Override
    public void getOrderInfo(String amount) {
        mAliSendPacketModel.payWithAlipay(amount);
    }

    @Override
    public void getAuthInfo() {
        mAliSendPacketModel.requestAlipayAuth();
    }

    @Override
    public void uploadAuthInfo(String authCode, String userId) {
        mAliSendPacketModel.confirmAlipayAuth(authCode, userId);
    }

    @Override
    public void verifyAliPayOrder(String billRef) {
        mAliSendPacketModel.verifyAliPay(billRef);
    }

    @Override
    public void sendRedPacket(RedPacketInfo redPacketInfo) {
        mRedPacketInfo = redPacketInfo;
        mAliSendPacketModel.sendPacket(redPacketInfo);
    }

    @Override
    public void sendStatistics() {
        mAliSendPacketModel.reportPageView();
    }

    @Override
    public void onOrderInfoSuccess(String tradeNo, String orderInfo) {
        mView.toAliPay(tradeNo, orderInfo);
    }

    @Override
    public void onOrderInfoError(String code, String message) {
        // Code 60201 asks the view for authorization rather than showing an order error; every
        // other code becomes error type 1 with the server message.
        if(code.equals("60201")) {
            mView.showAuthDialog();
        } else {
            mView.onOrderError(1, message);
        }

    }

    @Override
    public void onAuthInfoSuccess(String authInfo) {
        mView.onAuthInfoSuccess(authInfo);
    }

    @Override
    public void onAuthInfoError(String code, String message) {
        mView.onAuthInfoError(1, message);
    }

    @Override
    public void onUploadAuthSuccess() {
        mView.onUploadAuthInfoSuccess();
    }

    @Override
    public void onUploadAuthError(String code, String message) {
        mView.onUploadAuthInfoError(1, message);
    }

    @Override
    public void onVerifyAliPaySuccess(int status) {
        mView.onVerifyAliPayOrderSuccess();
    }

    @Override
    public void onVerifyAliPayError(String code, String message) {
        mView.onVerifyAliPayOrderError(3, message);
    }

    @Override
    public void onGenerateIdSuccess(String redPacketId) {
        // The globally registered send callback, when set, learns the new id before the view does.
        if(RedPacket.getInstance().getRPSendPacketCallback() != null) {
            RedPacket.getInstance().getRPSendPacketCallback().onGenerateRedPacketId(redPacketId);
        }
        mView.onGeneratePacketIdSuccess(redPacketId);
    }

    @Override
    public void onGenerateIdError(String code, String message) {
        mView.onGeneratePacketIdError(1,message);
    }

    @Override
    public void onSendPacketSuccess(String redPacketId) {
        // Uses the id stored by sendRedPacket, not the id the model passes back.
        mView.sendPacketToChat(mRedPacketInfo.redPacketId);
    }

    @Override
    public void onSendPacketError(String code, String message) {
        // A null or empty code matches neither branch, so the view gets no callback.
        if(!TextUtils.isEmpty(code)) {
            if(code.equals("-100")) {
                // Instead of failing at once, asks the model for the stored packet's status;
                // onStatusSuccess then sends it to chat, and onStatusError reports failure.
                mAliSendPacketModel.checkPacketStatus(mRedPacketInfo.redPacketId);
            } else {
                mView.sendPacketError(1, message);
            }
        }
    }

    @Override
    public void onStatusSuccess(RedPacketInfo data) {
        mView.sendPacketToChat(mRedPacketInfo.redPacketId);
    }

    @Override
    public void onStatusError(String code, String message) {
        // Code 3011 replaces the server message with a fixed refund notice; any other status error
        // keeps its own message.
        if (!TextUtils.isEmpty(code) && code.equals("3011")) {
            message = "红包发送失败，若已扣款，24小时后会为您退款。";
        }
        mView.sendPacketError(1, message);
    }

    @Override
    public void detach(boolean detach) {
        // Releases the model whether or not the view was cleared.
        super.detach(detach);
        mAliSendPacketModel.release();
    }
}
