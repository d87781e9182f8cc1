/*
 * Opens a red packet through RedPacketUnfoldModel and turns the model's replies into view actions,
 * including the Alipay authorization round trip the model may ask for. unfoldRedPacket records the
 * packet type so that onUnfoldError can choose the right "packet empty" screen. Two specific
 * server codes are mapped to dedicated view calls, and every other code reaches the view's generic
 * unfold error.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.model.api.RedPacketUnfoldModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.UnfoldPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.Map;

public class UnfoldPacketPresenter extends BasePresenter<UnfoldPacketContract.View> implements RedPacketUnfoldModel.RedPacketCallback, UnfoldPacketContract.Presenter<UnfoldPacketContract.View> {
    private RedPacketUnfoldModel mUnfoldPacketModel = new RedPacketUnfoldModel();

    /**
     * Type of the packet most recently passed to unfoldRedPacket. onUnfoldError compares it with
     * "avg" and "rand".
     */
    private String mRedPacketType;

    public UnfoldPacketPresenter() {
        mUnfoldPacketModel.setCallback(this);
    }

    @Override
    public void unfoldRedPacket(RedPacketInfo redPacketInfo) {
        mUnfoldPacketModel.unfoldPacket(redPacketInfo);
        // The type is stored after the request is issued, so it is in place for replies that
        // arrive after this method returns.
        mRedPacketType = redPacketInfo.redPacketType;
    }

    @Override
    public void getAuthInfo() {
        mUnfoldPacketModel.requestAlipayAuth();
    }

    @Override
    public void uploadAuthInfo(String authInfo, String userId) {
        mUnfoldPacketModel.uploadAuth(authInfo, userId);
    }



    @Override
    public void onUnfoldSuccess(Map<String, String> map) {
        // A missing "ID" or "MyAmount" entry reaches the view as null.
        String redPacketId = map.get("ID");
        String amount = map.get("MyAmount");
        mView.showRedPacketDetail(redPacketId, amount);
    }
    @Override
    public void onUnfoldError(String errCode, String msg) {
        // Code "3013" shows the average or random out-of-packets screen, depending on the packet
        // type, and shows nothing for any other type. Code "60201" opens the authorization dialog.
        // All remaining codes go to onUnfoldPacketError with the original code.
        if(errCode.equals("3013")) {
            if(mRedPacketType.equals("avg")) {
                mView.showAveragePacketOut();
            } else if(mRedPacketType.equals("rand")) {
                mView.showRandomPacketOut();
            }
        } else if(errCode.equals("60201")) {
            mView.showAuthDialog();
        } else {
            mView.onUnfoldPacketError(errCode, msg);
        }
    }

    @Override
    public void onAuthInfoSuccess(String result) {
        mView.onAuthInfoSuccess(result);
    }

    @Override
    public void onAuthInfoError(String errCode, String msg) {
        // As with the upload error, the model's code is replaced with 1.
        mView.onAuthInfoError(1, msg);
    }

    @Override
    public void onUploadAuthSuccess() {
        mView.onUploadAuthInfoSuccess();
    }

    @Override
    public void onUploadAuthError(String errCode, String msg) {
        mView.onUploadAuthInfoError(1, msg);
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);

        mUnfoldPacketModel.release();

    }
}
