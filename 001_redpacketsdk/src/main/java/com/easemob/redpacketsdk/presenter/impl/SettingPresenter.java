package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.a.api.SettingsPresenter;
import com.easemob.redpacketsdk.contract.SettingContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

/**
 * Passes setting loads to SettingsPresenter and reports only success or failure to the view.
 */
public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingsPresenter.SettingsView, SettingContract.Presenter<SettingContract.View> {
    private SettingsPresenter mSettingModel = new SettingsPresenter();

    public SettingPresenter() {
        mSettingModel.setCallback(this);
    }

    @Override
    public void initSetting() {
        mSettingModel.loadSettings();
    }

    @Override
    public void onSettingSuccess(String[] result) {
        // The returned settings array is not passed on. The view only learns that loading
        // succeeded.
        mView.onSettingSuccess();
    }

    @Override
    public void onSettingError(String errCode, String msg) {
        mView.onSettingError(errCode, msg);
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        mSettingModel.release();
    }
}
