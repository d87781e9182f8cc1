/*
 * Receives a red packet. It sends the packet's moneyID with the toNickName and toAvatarUrl fields
 * of a RedPacketInfo through a new ReceiveRedPacketRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.request.ReceiveRedPacketRequest;
import com.easemob.redpacketsdk.service.ReceiveRedPacketService;

import java.util.HashMap;

public class ReceiveRedPacketServiceImpl implements ReceiveRedPacketService{

    private Context context;

    private RPValueCallback<String> callback;

    public ReceiveRedPacketServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void receiveRedPacket(RedPacketInfo info) {
        ReceiveRedPacketRequest request = new ReceiveRedPacketRequest(context);
        request.setCallback(callback);
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.moneyID);
        params.put("Nickname", info.toNickName);
        // TextUtils.isEmpty is true for null and for a zero-length string. In either case Avatar
        // is sent as the literal none; for example, a null toAvatarUrl sends Avatar as none, while
        // a non-empty URL is sent unchanged.
        params.put("Avatar", TextUtils.isEmpty(info.toAvatarUrl) ? "none" : info.toAvatarUrl);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/receive", params);
    }
}
