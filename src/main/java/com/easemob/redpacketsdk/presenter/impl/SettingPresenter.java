/*
 * Loads red-packet settings in one of two modes, chosen by the constructor. The no-argument form
 * registers with SettingsModel and reports results to an attached view, and it drops the loaded
 * greetings. The Context form builds a SettingsServiceImpl whose callback hands the greetings to a
 * SettingCallback. initSetting prefers that service whenever it exists.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.model.api.SettingsModel;
import com.easemob.redpacketsdk.callback.SettingCallback;
import com.easemob.redpacketsdk.contract.SettingContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;
import com.easemob.redpacketsdk.service.SettingsService;
import com.easemob.redpacketsdk.service.impl.SettingsServiceImpl;
import com.easemob.redpacketsdk.utils.LogUtil;

/**
 * Passes setting loads to SettingsModel and reports only success or failure to the view.
 */
public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingsModel.SettingsView, SettingContract.Presenter<SettingContract.View> {
    private SettingsModel mSettingModel = new SettingsModel();
    private SettingsService mSettingsService;

    public SettingPresenter() {
        mSettingModel.setCallback(this);
    }

    /**
     * Loads the settings through SettingsServiceImpl and hands the greetings to callback; errors
     * are only logged.
     */
    public SettingPresenter(Context context, final SettingCallback callback) {
        // This constructor does not call this(), so mSettingModel never gets this presenter as its
        // callback. Because initSetting returns after the service call, only the service path
        // reports results in this mode.
        mSettingsService = new SettingsServiceImpl(context, new RPValueCallback<String[]>() {
            @Override
            public void onSuccess(String[] greetings) {
                callback.initSetting(greetings);
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.log("SettingPresenter", "init setting error :" + msg);
            }
        });
    }

    @Override
    public void initSetting() {
        // mSettingsService is set only by the Context constructor, so this check selects the mode.
        // The return stops the model from loading as well.
        if (mSettingsService != null) {
            mSettingsService.getSettings();
            return;
        }
        mSettingModel.loadSettings();
    }

    @Override
    public void onSettingSuccess(String[] result) {
        // The settings array is not passed on. The view is only told that loading succeeded.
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
