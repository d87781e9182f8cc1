/*
 * Checks one packet's status through a CheckStatusModel that the constructor creates and wires to
 * this presenter. The model's packet info, or its code and message, pass straight to the attached
 * view. detach releases the model every time and clears the view only when passed true.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.model.api.CheckStatusModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.CheckPacketStatusContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

public class CheckRedPacketPresenter extends BasePresenter<CheckPacketStatusContract.View> implements CheckStatusModel.CheckStatusView, CheckPacketStatusContract.Presenter<CheckPacketStatusContract.View> {

    private CheckStatusModel mStatusModel;

    public CheckRedPacketPresenter() {
        mStatusModel = new CheckStatusModel();
        mStatusModel.setView(this);
    }

    @Override
    public void checkRedPacketStatus(String redPacketId) {
        mStatusModel.checkStatus(redPacketId);
    }

    @Override
    public void onCheckStatusSuccess(RedPacketInfo redPacketInfo) {
        mView.onCheckStatusSuccess(redPacketInfo);
    }

    @Override
    public void onCheckStatusError(String code, String message) {
        mView.onCheckStatusError(code, message);
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        // Releases the model even when the view is kept.
        mStatusModel.release();
    }
}
