/*
 * Loads the red-packet settings with one GET. The parsed String array goes to the held
 * SettingsView, or the error code and message on failure. Both paths are dropped when isEmpty()
 * reports true. The model keeps no state, so each loadSettings call issues a new request with its
 * own callback.
 */
package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.helper.SettingsRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;

public class SettingsModel extends ValueHolder<SettingsModel.SettingsView> {
    public interface SettingsView {

        void onSettingSuccess(String[] data);


        void onSettingError(String errorCode, String msg);
    }

    // 获取信息回调
    private class SettingsCallback implements RPValueCallback<String[]> {

        @Override
        public void onSuccess(String[] o) {
            // The same array reference is handed to the view, not a copy.
            handleSettings(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            // An error reaches the view only as a code and message, with no partial array.
            value.onSettingError(errorCode, msg);
        }

        public void handleSettings(String[] data) {
            if (isEmpty()) {
                return;
            }
            value.onSettingSuccess(data);
        }
    }

    /**
     * 获取红包设置信息
     */
    public void loadSettings() {
        SettingsRequest request = new SettingsRequest();
        request.setCallback(new SettingsCallback());
        // No parameters are sent. The array's length and contents are decided by SettingsRequest,
        // not by this class.
        request.sendGet("https://api.packet-service.example/api/hongbao/settings");
    }
}
