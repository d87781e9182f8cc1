/*
 * Each contract call goes to one ReceiveModel method, and each model callback is relayed to the
 * attached view, with two reshaped on the way: detail results get a fallback logo value, and
 * receive results are unpacked from a map. Callbacks use mView as it stands when they arrive.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.easemob.redpacketsdk.model.api.ReceiveModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.ADPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.Map;

/**
 * Adapts ReceiveModel callbacks to ADPacketContract.View. The model is created once per
 * presenter and reports back to this instance.
 */
public class ADPacketPresenter extends BasePresenter<ADPacketContract.View> implements ReceiveModel.ReceiveView, ADPacketContract.Presenter<ADPacketContract.View> {

    private ReceiveModel mADPacketModel;

    public ADPacketPresenter() {
        mADPacketModel = new ReceiveModel();
        mADPacketModel.setView(this);
    }

    @Override
    public void receiveADPacket(RedPacketInfo redPacketInfo) {
        mADPacketModel.receivePacket(redPacketInfo);
    }

    @Override
    public void getADPacketDetail(String redPacketId) {
        mADPacketModel.requestPacketDetail(redPacketId);
    }

    @Override
    public void sendADStatistics(String action, String redPacketId) {
        mADPacketModel.reportLog(action, redPacketId);
    }

    @Override
    public void getAuthInfo() {
        mADPacketModel.requestAlipayAuth();
    }

    @Override
    public void uploadAuthInfo(String authCode, String userId) {
        mADPacketModel.confirmAlipayAuth(authCode, userId);
    }

    @Override
    public void onDetailSuccess(RedPacketInfo redPacketInfo) {
        // An empty or null logoURL becomes the literal "none" before the view sees it, so the view
        // always gets a non-empty value.
        if(TextUtils.isEmpty(redPacketInfo.logoURL)) {
            redPacketInfo.logoURL = "none";
        }
        mView.showADPacketDetail(redPacketInfo);
    }

    @Override
    public void onDetailError(String code, String message) {
        mView.onDetailError(code, message);
    }

    @Override
    public void onReceiveSuccess(Map<String, String> data) {
        // Reads the id, own amount and landing page from the map keys ID, MyAmount and
        // LandingPage; a missing key gives null.
        String packetId = data.get("ID");
        String amount = data.get("MyAmount");
        String linkUrl = data.get("LandingPage");
        mView.onReceivePacketSuccess(packetId, amount, linkUrl);
    }

    @Override
    public void onReceiveError(String code, String message) {
        // Code 60201 becomes an authorization prompt instead of an error, which lets the view run
        // getAuthInfo and then uploadAuthInfo; code must not be null here.
        if(code.equals("60201")) {
            mView.showAuthDialog();
        } else {
            mView.onReceiveError(code, message);
        }
    }

    @Override
    public void onAuthInfoSuccess(String authInfo) {
        mView.onAuthInfoSuccess(authInfo);
    }

    @Override
    public void onAuthInfoError(String code, String message) {
        mView.onAuthInfoError(code, message);
    }

    @Override
    public void onUploadAuthSuccess() {
        mView.onUploadAuthInfoSuccess();
    }

    @Override
    public void onUploadAuthError(String code, String message) {
        mView.onUploadAuthInfoError(code, message);
    }

    /**
     * Clears the view only when asked, then releases the model in both cases.
     */
    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        mADPacketModel.release();
    }
}
