/*
 * Pairs a presenter that opens a packet by id with a view that gets one of three success outcomes
 * or an error.
 */
package com.easemob.redpacketsdk.contract;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.IBasePresenter;

/**
 * Contract for opening a packet from a chat message.
 */
public interface OpenPacketContract {

    interface Presenter<V> extends IBasePresenter<V> {

        /**
         * offset and length page the receiver list of the opened packet; PageInfo describes the
         * same window on answers.
         */
        void openRedPacket(String redPacketId, int offset, int length);
    }

    interface View {

        void showPacketDetail(RedPacketInfo redPacketInfo);

        void showRandomDetail(RedPacketInfo redPacketInfo);

        /**
         * Also passes the sender id next to the packet, so the dialog does not have to read
         * fromUserId itself.
         */
        void openPacketDialog(RedPacketInfo redPacketInfo, String fromUserId);

        void onOpenPacketError(String code, String msg);
    }
}
