/*
 * Loads the detail of a packet remembered by getPacketDetail, then picks single or group detail
 * from that stored packet's chat type, direction and type. getPacketDetail must run before the
 * model's callback, because onPacketDetailSuccess reads the stored fields.
 */
package com.easemob.redpacketsdk.presenter.impl;

import com.easemob.redpacketsdk.model.api.PacketDetailModel;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.contract.RPDetailContract;
import com.easemob.redpacketsdk.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class PacketDetailPresenter extends BasePresenter<RPDetailContract.View> implements PacketDetailModel.PacketDetailView, RPDetailContract.Presenter<RPDetailContract.View> {

    private PacketDetailModel mPacketDetailModel;
    //红包实体类
    private RedPacketInfo mRedPacketInfo;

    public PacketDetailPresenter() {
        mPacketDetailModel = new PacketDetailModel();
        mPacketDetailModel.setView(this);
    }

    @Override
    public void getPacketDetail(RedPacketInfo redPacketInfo, int offset, int length) {
        mRedPacketInfo = redPacketInfo;
        // Passes the receiver id, along with the paging offset and length, to the model.
        mPacketDetailModel.getPacketDetail(mRedPacketInfo.redPacketId, redPacketInfo.toUserId, offset, length);
    }

    @Override
    public void onPacketDetailSuccess(HashMap<String, Object> data) {
        int chatType = mRedPacketInfo.chatType;
        String messageDirect = mRedPacketInfo.messageDirect;
        // With chatType 1, each list entry's receiver, amount, date and avatar overwrite the head
        // record in turn, so the last entry wins. With two entries, the head ends with the second
        // one's values; with none, it keeps its own.
        if(chatType == 1) {
            RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
            ArrayList<RedPacketInfo> list = (ArrayList<RedPacketInfo>) data.get("list");
            for(int i = 0; i < list.size(); i ++) {
                RedPacketInfo child = list.get(i);
                redPacketInfo.toUserId = child.toUserId;
                redPacketInfo.toNickName = child.toNickName;
                redPacketInfo.redPacketAmount = child.redPacketAmount;
                redPacketInfo.date = child.date;
                redPacketInfo.toAvatarUrl = child.toAvatarUrl;
            }
            redPacketInfo.messageDirect = messageDirect;
            mView.showSinglePacketDetail(redPacketInfo);

        } else {
            String redPacketType = mRedPacketInfo.redPacketType;
            // For other chat types, received avg, randpri and member packets show as single detail
            // with the stored receiver name and avatar; every other case gets the whole map as
            // group detail.
            if(mRedPacketInfo.messageDirect.equals("RECEIVE")) {
                if(redPacketType.equals("avg") || redPacketType.equals("randpri") || redPacketType.equals("member")) {
                    RedPacketInfo redPacketInfo = (RedPacketInfo) data.get("head");
                    redPacketInfo.messageDirect = messageDirect;
                    redPacketInfo.toNickName = mRedPacketInfo.toNickName;
                    redPacketInfo.toAvatarUrl = mRedPacketInfo.toAvatarUrl;
                    mView.showSinglePacketDetail(redPacketInfo);
                } else {
                    mView.showGroupPacketDetail(data, messageDirect, mRedPacketInfo.toNickName, mRedPacketInfo.toAvatarUrl);
                }
            } else {
                mView.showGroupPacketDetail(data, messageDirect, mRedPacketInfo.toNickName, mRedPacketInfo.toAvatarUrl);
            }
        }
    }

    @Override
    public void onPacketDetailError(String code, String message) {
        mView.showDetailError(code, message);
    }

    @Override
    public void detach(boolean detach) {
        // Releases the detail model whether or not the view is cleared.
        super.detach(detach);
        mPacketDetailModel.release();
    }
}
