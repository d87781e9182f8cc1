/*
 * Pairs a presenter that looks up one packet's status by id with a view that gets either the
 * packet info or a string code and message.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

public interface CheckPacketStatusContract {

    interface Presenter<V> extends IBasePresenter<V> {

        void checkRedPacketStatus(String packetId);

    }

    interface View {

        void onCheckStatusSuccess(RedPacketInfo redPacketInfo);

        void onCheckStatusError(String code, String msg);
    }
}
