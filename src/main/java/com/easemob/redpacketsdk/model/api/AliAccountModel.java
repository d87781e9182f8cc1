/*
 * Turns each Alipay-account action into one new helper request paired with one new callback
 * object, and routes the server's reply to the AliAccountView held by the inherited ValueHolder.
 * Every callback checks isEmpty() first and drops the result when it reports true, so a reply that
 * arrives while nothing is held reaches no one. Authorization spans two calls: requestAlipayAuth
 * delivers an authRequest string, and confirmAlipayAuth uploads the code and user id obtained with
 * it. The model keeps nothing between those calls, so the caller carries the values across. The
 * only stored state is channel, which queryRecords reads to choose between the received-record and
 * sent-record helpers.
 */
package com.easemob.redpacketsdk.model.api;

import com.android.volley.DefaultRetryPolicy;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.helper.AlipayAuthConfirmHelper;
import com.easemob.redpacketsdk.helper.AlipayAuthRequestHelper;
import com.easemob.redpacketsdk.helper.ReceivedRecordHelper;
import com.easemob.redpacketsdk.helper.SendRecordHelper;
import com.easemob.redpacketsdk.helper.UnbindAliRequest;
import com.easemob.redpacketsdk.helper.UsernameGetRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for the Alipay account screen. One instance serves one record direction, fixed by
 * channel when it is constructed.
 */
public class AliAccountModel extends ValueHolder<AliAccountModel.AliAccountView> {
    /**
     * Each request method maps to one success/error pair here. For example, queryRecords reports
     * through onRecordListSuccess or onRecordListError, and unbindAli through onUnbindAliSuccess
     * or onUnbindAliError.
     */
    public interface AliAccountView {
        /**
         * 成功获得支付宝用户信息
         *
         * @param info 包含有一个信息时返回
         */
        void onAliUserInfoSuccess(String info);

        /**
         * 获取支付宝用户信息时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onAliUserInfoError(String errorCode, String msg);

        /**
         * 成功获取支付宝授权信息
         *
         * @param authRequest 授权请求字段，用于请求sdk授权
         */
        void onAuthInfoSuccess(String authRequest);

        /**
         * 获取支付宝授权信息时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onAuthInfoError(String errorCode, String msg);

        /**
         * 成功上传支付宝授权信息
         */
        void onUploadAuthSuccess();

        /**
         * 上传支付宝授权信息时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onUploadAuthError(String errorCode, String msg);

        /**
         * 成功获取红包记录列表
         *
         * @param result 红包记录列表数据
         */
        void onRecordListSuccess(Map<String, Object> result);

        /**
         * 获取红包记录列表时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onRecordListError(String errorCode, String msg);

        /**
         * 成功解绑支付宝时调用
         */
        void onUnbindAliSuccess();

        /**
         * 解绑支付宝账号时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onUnbindAliError(String errorCode, String msg);
    }

    // 为1时查询收到的红包记录，否则查询发送的红包记录
    private int channel;

    // 获取红包记录列表数据的回调
    private class RecordListCallback implements RPValueCallback<Map<String, Object>> {

        /**
         * The map goes on untouched; the isEmpty() check sits in handleRecords, so success and
         * error apply the same guard.
         */
        @Override
        public void onSuccess(Map<String, Object> o) {
            handleRecords(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            // When the holder reports empty, the error is dropped instead of being delivered, and
            // no exception is raised.
            if (isEmpty()) {
                return;
            }
            value.onRecordListError(errorCode, msg);
        }

        /**
         * Being public, handleRecords can also be called directly with a map; it passes the same
         * map reference to the view without copying it.
         */
        public void handleRecords(Map<String, Object> data) {
            if (isEmpty()) {
                return;
            }
            value.onRecordListSuccess(data);
        }
    }

    // 获取支付宝用户信息的回调
    public class AliUserInfoCallback implements RPValueCallback<String> {

        /**
         * The payload holds the user info.
         */
        public void onSuccess(String o) {
            // This still implements RPValueCallback.onSuccess without the @Override tag, because
            // the signature matches the String type argument.
            handleAliUserInfo(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onAliUserInfoError(errorCode, msg);
        }

        public void handleAliUserInfo(String data) {
            if (isEmpty()) {
                return;
            }
            // The raw reply string is passed through as the user info, with no parsing in this
            // class.
            value.onAliUserInfoSuccess(data);
        }
    }

    // 上传支付宝授权相关信息的回调
    public class UploadAuthCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            handleUploadAuth(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onUploadAuthError(errorCode, msg);
        }

        public void handleUploadAuth(String data) {
            if (isEmpty()) {
                return;
            }
            // The reply string in data is not forwarded; the view only learns that the upload
            // succeeded.
            value.onUploadAuthSuccess();
        }
    }

    // 获取支付宝授权法authRequest的回调
    public class AuthInfoCallback implements RPValueCallback<String> {

        public void onSuccess(String o) {
            handleAuthInfo(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onAuthInfoError(errorCode, msg);
        }

        public void handleAuthInfo(String data) {
            if (isEmpty()) {
                return;
            }
            // This string is the authRequest the view contract describes as input for the Alipay
            // SDK. The model does not keep it.
            value.onAuthInfoSuccess(data);
        }
    }

    // 将支付宝账号从账号中解绑
    public class UnbindAliCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            // The payload is discarded; the view only receives a success signal.
            handleUnbind(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onUnbindAliError(errorCode, msg);
        }

        public void handleUnbind(String data) {
            if (isEmpty()) {
                return;
            }
            value.onUnbindAliSuccess();
        }
    }

    /**
     * No other code here writes channel, so every queryRecords call on this instance takes the
     * same branch. For example, new AliAccountModel(1) always queries received records.
     */
    public AliAccountModel(int channel) {
        this.channel = channel;
    }

    /**
     * 获取支付宝相关的用户信息
     */
    public void requestAliUserInfo() {
        // A plain GET with no parameters. The result reaches the view only through
        // AliUserInfoCallback, and this method itself returns nothing.
        UsernameGetRequest request = new UsernameGetRequest();
        request.setCallback(new AliUserInfoCallback());
        request.sendGet("https://api.packet-service.example/api/hongbao/alipay/rp/username");
    }

    /**
     * 获取支付宝的授权信息
     */
    public void requestAlipayAuth() {
        AlipayAuthRequestHelper request = new AlipayAuthRequestHelper();
        request.setCallback(new AuthInfoCallback());
        // This uses the same endpoint and callback pattern as requestAlipayAuth in ReceiveModel
        // and SendPacketModel; only the view that receives the result differs.
        request.sendGet("https://api.packet-service.example/api/hongbao/alipay/rp/auth-request");
    }

    /**
     * 将支付宝授权成功后得到的字段上传到服务器
     *
     * @param authCode 获取到的授权码
     * @param userId   用户id
     */
    public void confirmAlipayAuth(String authCode, String userId) {
        AlipayAuthConfirmHelper request = new AlipayAuthConfirmHelper();
        request.setCallback(new UploadAuthCallback());

        // user_id and auth_code are the posted field names. A null userId or authCode is still
        // inserted, since HashMap accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("auth_code", authCode);


        // Volley's DefaultRetryPolicy with a 10000 ms timeout, 3 retries and multiplier 1.0 grows
        // the timeout by itself on each retry. That gives up to four attempts, timed at 10 s, 20
        // s, 40 s and 80 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 3, 1.0F);
        request.sendPostWithRetry("https://api.packet-service.example/api/hongbao/alipay/rp/auth-confirm", policy, params);
    }

    /**
     * 查询红包记录
     *
     * @param page     当前的页数
     * @param pageSize 每页显示的数量
     */
    public void queryRecords(int page, int pageSize) {
        // channel为1时查询收到的红包，否则查询发送的红包

        if (channel == 1) {
            ReceivedRecordHelper request = new ReceivedRecordHelper();
            request.setCallback(new RecordListCallback());
            // page and pageSize go to the URL builder unchecked. For example, queryRecords(1, 20)
            // on a channel-1 model calls buildReceivedListUrl(1, 20).
            request.sendGet(RequestParamBuilder.getInstance().buildReceivedListUrl(page, pageSize));
        } else {
            // Any channel other than 1, such as 0 or 2, lands here. Both branches report through
            // the same RecordListCallback, so the view cannot tell the direction from the callback
            // alone.
            SendRecordHelper request = new SendRecordHelper();
            request.setCallback(new RecordListCallback());
            request.sendGet(RequestParamBuilder.getInstance().buildSentListUrl(page, pageSize));
        }

    }

    /**
     * 将支付宝账号从账号中解绑
     */
    public void unbindAli() {
        UnbindAliRequest request = new UnbindAliRequest();
        request.setCallback(new UnbindAliCallback());
        // This sends DELETE to the same path that requestAliUserInfo reads with GET.
        request.sendDelete("https://api.packet-service.example/api/hongbao/alipay/rp/username");
    }
}
