package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.helper.StringLogRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;

/**
 * Unlike the JSON log calls in the other models, this one sets a callback, so the server reply
 * reaches the view.
 */
public class LogModel extends ValueHolder<LogModel.LogView> {
    public interface LogView {
        /**
         * 成功上传到服务器
         *
         * @param result 服务器返回的数据
         */
        void onLogSuccess(String result);

        /**
         * 上次log时发生的错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onLogError(String errorCode, String msg);
    }

    private class LogCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            handleLog(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onLogError(errorCode, msg);
        }

        public void handleLog(String data) {
            if (isEmpty()) {
                return;
            }
            value.onLogSuccess(data);
        }
    }

    /**
     * 上传note的json字符串格式数据到服务器
     *
     * @param note log信息内容
     */
    public void uploadLog(String note) {
        StringLogRequest request = new StringLogRequest();
        request.setCallback(new LogCallback());
        // The note is sent as the raw string body, so the caller must pass it already formatted as
        // JSON text.
        request.sendJsonString("https://api.packet-service.example/log", note);
    }
}
