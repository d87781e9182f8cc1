/*
 * Holds an optional view and reports one status lookup to it. checkStatus builds a request with a
 * fresh callback. When the answer arrives, the callback forwards success or error to the view only
 * if a view is still held. Nothing is queued, so a result that arrives with no view is lost.
 */
package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.PacketStatusRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

/**
 * Single-purpose model for one packet's status. It uses the same PacketStatusRequest and
 * buildStatusUrl as SendPacketModel.checkPacketStatus.
 */
public class CheckStatusModel extends ValueHolder<CheckStatusModel.CheckStatusView> {
    /**
     * An inner class, not static, so it reads the model's current value and isEmpty state when the
     * answer arrives, not when the request was made.
     */
    private class CheckStatusCallback implements RPValueCallback<RedPacketInfo> {

        @Override
        public void onSuccess(RedPacketInfo o) {
            handleCheckStatus(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            // The same guard as the success path: an error with no view held is dropped, so the
            // view is never called on null.
            if (isEmpty()) {
                return;
            }
            value.onCheckStatusError(errorCode, msg);
        }

        public void handleCheckStatus(RedPacketInfo data) {
            // A result that arrives when no view is held is dropped.
            if (isEmpty()) {
                return;
            }
            value.onCheckStatusSuccess(data);
        }
    }

    public interface CheckStatusView {
        void onCheckStatusSuccess(RedPacketInfo rpInfo);

        void onCheckStatusError(String errorCode, String msg);
    }

    /**
     * 检查某一个红包的状态
     *
     * @param packetId 红包id
     */
    public void checkStatus(String packetId) {
        // Each call builds a new request and callback, so overlapping checks do not share state;
        // each one reports separately.
        PacketStatusRequest request = new PacketStatusRequest();
        // The callback is attached before sendGet, so the answer always has a callback to deliver
        // to.
        request.setCallback(new CheckStatusCallback());
        request.sendGet(RequestParamBuilder.getInstance().buildStatusUrl(packetId));
    }


}
