/*
 * Fetches the detail data of one red-packet record with a single GET and hands the resulting map
 * to the held PacketDetailView. RequestParamBuilder assembles the URL from the packet id, trade
 * number, count and sender flag. The callback drops both success and error whenever isEmpty()
 * reports true.
 */
package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.helper.PacketDetailHelper;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

import java.util.HashMap;

public class PacketDetailModel extends ValueHolder<PacketDetailModel.PacketDetailView> {
    public interface PacketDetailView {
        /**
         * 成功获取数据
         *
         * @param data 发送和领取记录记录的详细数据
         */
        void onPacketDetailSuccess(HashMap<String, Object> data);

        /**
         * 获取数据时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onPacketDetailError(String errorCode, String msg);
    }

    // 获取记录数据的回调
    private class PacketDetailCallback implements RPValueCallback<HashMap<String, Object>> {
        @Override
        public void onSuccess(HashMap<String, Object> o) {
            handlePacketDetail(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onPacketDetailError(errorCode, msg);
        }

        public void handlePacketDetail(HashMap<String, Object> data) {
            if (isEmpty()) {
                return;
            }
            // The map is forwarded exactly as the request produced it, typed as HashMap rather
            // than Map, with no copy or filtering.
            value.onPacketDetailSuccess(data);
        }
    }

    /**
     * 获取发送和领取记录记录的详细数据
     *
     * @param redId    红包 id
     * @param tradeNo  交易号
     * @param count    数量
     * @param isSender 查看发送方的红包
     */
    public void getPacketDetail(String redId, String tradeNo, int count, int isSender) {
        PacketDetailHelper request = new PacketDetailHelper();
        request.setCallback(new PacketDetailCallback());
        // isSender is an int rather than a boolean, and it goes to buildRecordDetailUrl as is,
        // together with count. None of the four arguments is checked here.
        request.sendGet(RequestParamBuilder.getInstance().buildRecordDetailUrl(redId, tradeNo, count, isSender));
    }
}
