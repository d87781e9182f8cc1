/*
 * Pairs a settings loader with a view that learns only whether loading succeeded.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * Contract for loading the packet settings.
 */
public interface SettingContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void initSetting();
    }

    interface View {

        /**
         * Carries no data; settings are delivered through SettingCallback, not through this view.
         */
        void onSettingSuccess();

        void onSettingError(String code, String msg);
    }
}
