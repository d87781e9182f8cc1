/*
 * Fetches the detail of the packet given at construction and decides what the view shows: a
 * const-type detail, a full detail, or a dialog to open the packet. The stored packet supplies
 * direction, chat type, id and sender. Its id, chat type and direction are copied onto the fetched
 * head record before the choice is made.
 */
package com.easemob.redpacketsdk.presenter.impl;

import android.text.TextUtils;

import com.easemob.redpacketsdk.model.api.PacketDetailModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.OpenPacketContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.HashMap;

public class OpenPacketPresenter extends BasePresenter<OpenPacketContract.View> implements PacketDetailModel.PacketDetailView,OpenPacketContract.Presenter<OpenPacketContract.View> {

    private PacketDetailModel mPacketDetailModel;
    private RedPacketInfo mRedPacketInfo;

    public OpenPacketPresenter(RedPacketInfo redPacketInfo) {
        mRedPacketInfo = redPacketInfo;
        mPacketDetailModel = new PacketDetailModel();
        mPacketDetailModel.setView(this);
    }

    @Override
    public void openRedPacket(String redPacketId, int offset, int length) {
        // The second argument is always empty here, while PacketDetailPresenter passes the
        // receiver id in that place.
        mPacketDetailModel.getPacketDetail(redPacketId, "", offset, length);
    }

    @Override
    public void onPacketDetailSuccess(HashMap<String, Object> data) {
        String messageDirect = mRedPacketInfo.messageDirect;
        int chatType = mRedPacketInfo.chatType;
        String redPacketId = mRedPacketInfo.redPacketId;
        String fromUserId = mRedPacketInfo.fromUserId;

        RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
        redPacketInfo.redPacketId = redPacketId;
        redPacketInfo.chatType = chatType;
        redPacketInfo.messageDirect = messageDirect;
        String myAmount = redPacketInfo.myAmount;
        String redPacketType = redPacketInfo.redPacketType;

        // Sent packets branch on chatType; messageDirect must not be null.
        if(messageDirect.equals("SEND")) {
            // With chatType 1, only type const goes to showRandomDetail; any other or empty type
            // gets the full detail.
            if(chatType == 1) {
                if(!TextUtils.isEmpty(redPacketType) && redPacketType.equals("const")) {
                    mView.showRandomDetail(redPacketInfo);
                } else {
                    mView.showPacketDetail(redPacketInfo);
                }
            } else {
                // For any chatType other than 1, avg and member show details, rand with no own
                // amount opens the dialog, and rand with an amount shows details; any other
                // non-null type causes no view call.
                if(redPacketType.equals("avg")) {
                    mView.showPacketDetail(redPacketInfo);
                } else if(TextUtils.isEmpty(myAmount) && redPacketType.equals("rand")) {
                    mView.openPacketDialog(redPacketInfo, fromUserId);
                } else if(!TextUtils.isEmpty(myAmount) && redPacketType.equals("rand")) {
                    mView.showPacketDetail(redPacketInfo);
                } else if(redPacketType.equals("member")) {
                    mView.showPacketDetail(redPacketInfo);
                }

            }
        } else {
            // For directions other than SEND, const shows showRandomDetail; otherwise a non-empty
            // own amount shows details and an empty one opens the dialog. For example, RECEIVE
            // with type rand and an empty myAmount calls openPacketDialog(head, fromUserId).
            if(!TextUtils.isEmpty(redPacketType) && redPacketType.equals("const")) {
                mView.showRandomDetail(redPacketInfo);
            } else {
                if(!TextUtils.isEmpty(myAmount)) {
                    mView.showPacketDetail(redPacketInfo);
                } else {
                    mView.openPacketDialog(redPacketInfo, fromUserId);
                }
            }
        }
    }

    @Override
    public void onPacketDetailError(String code, String message) {
        mView.onOpenPacketError(code, message);
    }

    @Override
    public void detach(boolean detach) {
        // Releases the detail model whether or not the view is cleared.
        super.detach(detach);
        mPacketDetailModel.release();
    }
}
