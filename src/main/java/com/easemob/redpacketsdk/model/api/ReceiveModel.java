/*
 * Drives the receiving side of a red packet. requestPacketDetail fetches the packet's data,
 * receivePacket posts the claim with the receiver's id, nickname and avatar, and requestAlipayAuth
 * with confirmAlipayAuth carry the two-step Alipay authorization. Each outcome goes to one success
 * or error method of ReceiveView, and every callback discards its result when isEmpty() reports
 * true. reportLog sets no callback, so nothing about it reaches the view. The model has no fields
 * of its own, so calls can be made in any order and repeated.
 */
package com.easemob.redpacketsdk.model.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.ADPacketDetailRequest;
import com.easemob.redpacketsdk.helper.AlipayAuthConfirmHelper;
import com.easemob.redpacketsdk.helper.AlipayAuthRequestHelper;
import com.easemob.redpacketsdk.helper.JsonLogRequest;
import com.easemob.redpacketsdk.helper.ReceivePacketHelper;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the receiving side. Each call builds a new helper and a new callback, and results
 * go to the ReceiveView held by this model.
 */
public class ReceiveModel extends ValueHolder<ReceiveModel.ReceiveView> {
    /**
     * Eight methods in four success/error pairs, one pair for each request method that sets a
     * callback; reportLog has none.
     */
    public interface ReceiveView {
        /**
         * 获取服务端的红包详细数据信息
         *
         * @param info 成功获得的数据信息
         */
        void onDetailSuccess(RedPacketInfo info);

        /**
         * 获取服务端的红包详细数据信息，发生错误时调用
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onDetailError(String errorCode, String msg);

        /**
         * 服务端返回红包领取成功时回调
         *
         * @param data 领取成功的返回数据
         */
        void onReceiveSuccess(Map<String, String> data);

        /**
         * 领取过程中发生错误时回调
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onReceiveError(String errorCode, String msg);

        /**
         * 成功获取授权信息
         *
         * @param authRequest 授权请求字段，用于请求sdk授权
         */
        void onAuthInfoSuccess(String authRequest);

        /**
         * 获取授权信息发生错误时回调
         *
         * @param errorCode error code
         * @param msg error description
         */
        void onAuthInfoError(String errorCode, String msg);

        /**
         * 成功上传授权字段
         */
        void onUploadAuthSuccess();

        /**
         * 上传授权字段发生错误时回调
         *
         * @param errorCode error code
         * @param msg error description
         */
        void onUploadAuthError(String errorCode, String msg);
    }

    // 领取红包数据获取成功时返回的回调数据
    private class DetailCallback implements RPValueCallback<RedPacketInfo> {
        @Override
        public void onSuccess(RedPacketInfo o) {
            // The RedPacketInfo arrives already built by the request; this class never parses a
            // reply itself.
            handleDetail(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            // A dropped error leaves the view unaware that the request finished.
            if (isEmpty()) {
                return;
            }

            value.onDetailError(errorCode, msg);
        }

        public void handleDetail(RedPacketInfo data) {
            if (isEmpty()) {
                return;
            }

            value.onDetailSuccess(data);
        }
    }

    // 领取红包请求的回调数据
    private class ReceiveCallback implements RPValueCallback<Map<String, String>> {
        @Override
        public void onSuccess(Map<String, String> o) {
            handleReceive(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }

            value.onReceiveError(errorCode, msg);
        }

        public void handleReceive(Map<String, String> map) {
            if (isEmpty()) {
                return;
            }

            // The map is the server's reply to the claim, handed on as the same reference.
            value.onReceiveSuccess(map);
        }
    }

    // 获取支付宝授权信息的回调数据
    private class AuthInfoCallback implements RPValueCallback<String> {

        @Override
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

            value.onAuthInfoSuccess(data);
        }
    }

    // 上传支付宝授权字段的回调数据
    private class UploadAuthCallback implements RPValueCallback<String> {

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

            // Only a success signal reaches the view; the reply string in data is discarded.
            value.onUploadAuthSuccess();
        }
    }

    /**
     * 获取红包的详细数据
     *
     * @param packetId 红包 id
     */
    public void requestPacketDetail(String packetId) {
        ADPacketDetailRequest request = new ADPacketDetailRequest();
        request.setCallback(new DetailCallback());
        // packetId goes straight into buildDetailUrl, with no emptiness check in this class.
        request.sendGet(RequestParamBuilder.getInstance().buildDetailUrl(packetId));
    }

    /**
     * 调用该方法领取红包
     *
     * @param info 领取红包需要的相关参数的实体
     */
    public void receivePacket(RedPacketInfo info) {
        ReceivePacketHelper request = new ReceivePacketHelper();
        request.setCallback(new ReceiveCallback());

        Map<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Nickname", info.toNickName);
        // Avatar falls back to "none" when toAvatarUrl is null or empty, so "" is sent as "none".
        // ID and Nickname are put as given, null included.
        params.put("Avatar", TextUtils.isEmpty(info.toAvatarUrl) ? "none" : info.toAvatarUrl);

        // Unlike confirmAlipayAuth, this POST is sent without an explicit retry policy.
        request.sendPost("https://api.packet-service.example/api/hongbao/receive", params);
    }

    /**
     * 上传一些统计照成数据
     *
     * @param name 要上传的数据名字
     * @param rpid 红包id
     */
    public void reportLog(String name, String rpid) {
        // No callback is set on this request, so the caller never learns whether the log upload
        // worked.
        JsonLogRequest request = new JsonLogRequest();
        JSONObject params = new JSONObject();

        // If a put throws, the remaining keys are skipped and the exception is only printed; the
        // partly filled object is still posted below.
        try {
            params.put("name", name);
            params.put("rpid", rpid);
            // timestamp is the current epoch time in milliseconds, stored as a decimal string
            // rather than as a number.
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.sendJsonPost("https://api.packet-service.example/log", params);
    }

    /**
     * 获取支付宝的授权信息
     */
    public void requestAlipayAuth() {
        AlipayAuthRequestHelper request = new AlipayAuthRequestHelper();
        request.setCallback(new AuthInfoCallback());
        // The result goes to ReceiveView.onAuthInfoSuccess or onAuthInfoError through this model's
        // private AuthInfoCallback.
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

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("auth_code", authCode);

        // This is the same policy as in the other models: a 10000 ms initial timeout, at most 3
        // retries, and a timeout that doubles on each retry under multiplier 1.0.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 3, 1.0F);
        request.sendPostWithRetry("https://api.packet-service.example/api/hongbao/alipay/rp/auth-confirm", policy, params);
    }
}
