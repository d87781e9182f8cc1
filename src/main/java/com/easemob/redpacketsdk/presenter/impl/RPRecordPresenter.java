/*
 * Turns record-screen requests from the view into AliAccountModel calls and turns the model's
 * callbacks into view updates. Record-list results are read through mEventTag, which getRecordList
 * stores before it queries. Tag 20 means a fresh load that replaces the list and shows a header,
 * and any other tag means appending a further page. Error callbacks drop the model's error code
 * and hand the view a fixed code instead. detach also releases the model after the base class
 * detaches the view.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.model.api.AliAccountModel;
import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RPRecordContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Connects the record view to a single AliAccountModel. The model's callbacks arrive
 * here and are passed on to mView.
 */
public class RPRecordPresenter extends BasePresenter<RPRecordContract.View> implements AliAccountModel.AliAccountView, RPRecordContract.Presenter<RPRecordContract.View> {
    /**
     * Built with the record tag for this presenter. It reports back through the AliAccountView
     * methods below because the constructor registers this presenter as its callback.
     */
    private AliAccountModel mRecordModel;

    /**
     * Last tag passed to getRecordList. When requests overlap, the most recent tag decides how
     * each later list response or error is handled.
     */
    private int mEventTag;

    public RPRecordPresenter(int recordTag) {
        mRecordModel = new AliAccountModel(recordTag);
        mRecordModel.setCallback(this);
    }

    @Override
    public void getAliUserInfo() {
        mRecordModel.requestAliUserInfo();
    }

    @Override
    public void getAuthInfo() {
        mRecordModel.requestAlipayAuth();
    }

    @Override
    public void uploadAuthInfo(String authInfo, String userId) {
        mRecordModel.confirmAlipayAuth(authInfo, userId);
    }

    @Override
    public void getRecordList(int eventTag, int offset, int limit) {
        mEventTag = eventTag;
        mRecordModel.queryRecords(offset, limit);
    }

    @Override
    public void unBindAliUser() {
        mRecordModel.unbindAli();
    }

    @Override
    public void onAliUserInfoSuccess(String result) {
        mView.showAliUserInfo(result);
    }

    @Override
    public void onAliUserInfoError(String errCode, String msg) {
        // The model's errCode is discarded and the view receives 1 with the message, as in the
        // other error callbacks in this class.
        mView.onAliUserInfoError(1, msg);
    }

    @Override
    public void onAuthInfoSuccess(String result) {
        mView.onAuthInfoSuccess(result);
    }

    @Override
    public void onAuthInfoError(String errCode, String msg) {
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
    public void onRecordListSuccess(Map<String, Object> result) {
        // Tag 20 refreshes: list, head and page are taken from the result map, and a missing key
        // reaches the view as null. Any other tag, for example 25, takes the else branch, where
        // only list and page are appended.
        if(mEventTag == 20) {
            ArrayList<RedPacketInfo> redPacketInfoList = (ArrayList<RedPacketInfo>) result.get("list");
            RedPacketInfo redPacketInfo = (RedPacketInfo) result.get("head");
            PageInfo pageInfo = (PageInfo) result.get("page");
            mView.refreshListData(redPacketInfoList, redPacketInfo, pageInfo);
        } else {
            ArrayList<RedPacketInfo> redPacketInfoList = (ArrayList<RedPacketInfo>) result.get("list");
            PageInfo pageInfo = (PageInfo) result.get("page");
            mView.addMoreListData(redPacketInfoList, pageInfo);
        }
    }

    @Override
    public void onRecordListError(String errCode, String msg) {
        if(mEventTag == 20) {
            // The view's load-error code is the tag as text: "20" for a refresh and "30" for every
            // other tag, so tag 25 reports "30".
            mView.onLoadError(String.valueOf(20), msg);
        } else {
            mView.onLoadError(String.valueOf(30), msg);
        }
    }

    @Override
    public void onUnbindAliSuccess() {
        mView.unBindAliSuccess();
    }

    @Override
    public void onUnbindAliError(String errCode, String message) {
        mView.unBindAliError(1, message);
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        mRecordModel.release();
    }

}
