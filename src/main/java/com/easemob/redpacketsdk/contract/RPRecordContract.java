/*
 * Pairs the presenter and view of a packet record screen that shows the bound Alipay user,
 * authorizes or unbinds that user, and pages through record lists.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.PageInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

import java.util.ArrayList;

public interface RPRecordContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void getAliUserInfo();

        void getAuthInfo();

        void uploadAuthInfo(String authCode, String authState);

        /**
         * pageIndex and pageSize pick which page of records to load, and the result arrives
         * through refreshListData or addMoreListData.
         */
        void getRecordList(int type, int pageIndex, int pageSize);

        void unBindAliUser();
    }

    interface View {

        void showAliUserInfo(String userId);

        void onAliUserInfoError(int errorType, String msg);

        void onAuthInfoSuccess(String authInfo);

        void onAuthInfoError(int errorType, String msg);

        void onUploadAuthInfoSuccess();

        void onUploadAuthInfoError(int errorType, String msg);

        /**
         * Replaces the shown list, and also gets one extra RedPacketInfo beside the page info,
         * while addMoreListData only appends with page info.
         */
        void refreshListData(ArrayList<RedPacketInfo> list, RedPacketInfo redPacketInfo, PageInfo pageInfo);

        void addMoreListData(ArrayList<RedPacketInfo> list, PageInfo pageInfo);

        void onLoadError(String code, String msg);

        void unBindAliSuccess();

        void unBindAliError(int errorType, String msg);
    }
}
