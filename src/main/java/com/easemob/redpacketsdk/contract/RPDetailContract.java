/*
 * Pairs a detail presenter with a view that splits single-chat and group results. Group results
 * arrive as an untyped map.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

import java.util.HashMap;

/**
 * Contract for the packet detail screen.
 */
public interface RPDetailContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void getPacketDetail(RedPacketInfo redPacketInfo, int offset, int length);
    }

    interface View {

        void showSinglePacketDetail(RedPacketInfo redPacketInfo);

        /**
         * Direction, nickname and avatar are passed next to the map because the map alone does not
         * carry them.
         */
        void showGroupPacketDetail(HashMap<String, Object> data, String messageDirect, String toNickName, String toAvatarUrl);

        void showDetailError(String code, String msg);
    }
}
