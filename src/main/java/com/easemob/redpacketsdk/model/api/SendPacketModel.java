/*
 * Wraps each step of sending a red packet in a one-shot request. Its callback forwards the
 * server's answer to the held SendPacketView, or drops it when isEmpty() reports true. Most
 * callbacks pass the payload through, but two reshape it: the order-info map is split into tradeNo
 * and orderInfo strings, and the verification status counts as success only when it equals 1.
 * sendPacket builds its form from a RedPacketInfo, replacing empty names and avatars with
 * placeholders and picking recipient or group fields by chatType. No trade number or packet id is
 * remembered between calls: verifyAliPay takes tradeNo as an argument, and sendPacket reads it
 * from data.tradeNo into BillRef.
 */
package com.easemob.redpacketsdk.model.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.AliPayInfoHelper;
import com.easemob.redpacketsdk.helper.AlipayAuthConfirmHelper;
import com.easemob.redpacketsdk.helper.AlipayAuthRequestHelper;
import com.easemob.redpacketsdk.helper.GenerateIdRequest;
import com.easemob.redpacketsdk.helper.JsonLogRequest;
import com.easemob.redpacketsdk.helper.PacketStatusRequest;
import com.easemob.redpacketsdk.helper.SendPacketRequest;
import com.easemob.redpacketsdk.helper.VerifyAliPayRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the sending flow: order info, Alipay authorization, payment verification, id
 * generation, sending and status checks.
 */
public class SendPacketModel extends ValueHolder<SendPacketModel.SendPacketView> {

    /**
     * Fourteen methods, a success/error pair for each of the seven request methods that set a
     * callback; reportPageView sets none.
     */
    public interface SendPacketView {

        /**
         * 成功获得支付信息时的回调
         *
         * @param tradeNo   此次支付的订单号
         * @param orderInfo 支付的主要信息
         */
        void onOrderInfoSuccess(String tradeNo, String orderInfo);

        /**
         * 获取支付信息时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onOrderInfoError(String errorCode, String msg);

        /**
         * 成功获取支付宝的授权法 authRequest
         *
         * @param authRequest 授权请求信息的主要数据
         */
        void onAuthInfoSuccess(String authRequest);

        /**
         * 获取支付宝授权法 authRequest 失败时的回调
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onAuthInfoError(String errorCode, String msg);

        /**
         * 成功上传支付宝授权字段到服务器
         */
        void onUploadAuthSuccess();

        /**
         * 上传支付宝授权字段时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onUploadAuthError(String errorCode, String msg);

        /**
         * 是否成功支付宝支付
         * @param tradeResult  1代表成功，其他均为失败
         */
        void onVerifyAliPaySuccess(int tradeResult);

        /**
         * 支付宝支付发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onVerifyAliPayError(String errorCode, String msg);

        /**
         * 成功从服务器获得一个生成的 packetId
         *
         * @param packetId 生成的 红包 id
         */
        void onGenerateIdSuccess(String packetId);

        /**
         * 从服务器获得packetId 时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onGenerateIdError(String errorCode, String msg);

        /**
         * 成功发送红包时的回调
         *
         * @param packetId 发送成功的红包 ID
         */
        void onSendPacketSuccess(String packetId);

        /**
         * 发送红包时发生的错误回调
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onSendPacketError(String errorCode, String msg);

        /**
         * 成功获取红包状态
         *
         * @param info 红包中的详细数据
         */
        void onStatusSuccess(RedPacketInfo info);

        /**
         * 获取红包状态时发生错误
         *
         * @param errorCode error code
         * @param msg       error description
         */
        void onStatusError(String errorCode, String msg);
    }

    // 获取红包状态的回调
    private class StatusCallback implements RPValueCallback<RedPacketInfo> {

        @Override
        public void onSuccess(RedPacketInfo o) {
            handleStatus(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            // A failed status lookup reports only the error code and message; no partial
            // RedPacketInfo is delivered.
            value.onStatusError(errorCode, msg);
        }

        public void handleStatus(RedPacketInfo data) {
            if (isEmpty()) {
                return;
            }
            value.onStatusSuccess(data);
        }
    }

    // 获取红包id的回调
    private class GenerateIdCallback implements RPValueCallback<String> {
        @Override
        public void onSuccess(String o) {
            // Nothing in this model stores the generated id. sendPacket takes its ID value from
            // data.redPacketId instead.
            handleGenerateId(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onGenerateIdError(errorCode, msg);
        }

        public void handleGenerateId(String data) {
            if (isEmpty()) {
                return;
            }
            // The id string from the reply goes to the view unchanged, with no emptiness check.
            value.onGenerateIdSuccess(data);
        }
    }

    // 验证支付宝支付是否成功的回调
    private class VerifyAliPayCallback implements RPValueCallback<Integer> {

        @Override
        public void onSuccess(Integer o) {
            // The payload is unboxed in the comparison below, so a null payload throws
            // NullPointerException.
            handleVerifyAliPay(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            // Transport or server errors arrive here with the server's code. A reply whose status
            // is not 1 also ends in onVerifyAliPayError, via handleVerifyAliPay.
            value.onVerifyAliPayError(errorCode, msg);
        }

        public void handleVerifyAliPay(Integer data) {
            if (isEmpty()) {
                return;
            }
            // data is unboxed and compared with 1. A status of 1 calls onVerifyAliPaySuccess(1),
            // while 0 calls onVerifyAliPayError("0", ...) with the status as the error code
            // string, so the view sees both kinds of failure through one method.
            if (data == 1) {
                //TradeStatus==1 支付成功
                value.onVerifyAliPaySuccess(data);
            } else {
                value.onVerifyAliPayError(String.valueOf(data), "未支付或支付失败");
            }
        }
    }

    // 发送红包的回调
    private class SendPacketCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            handleSendPacket(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onSendPacketError(errorCode, msg);
        }

        public void handleSendPacket(String data) {
            if (isEmpty()) {
                return;
            }
            // The success payload is the send request's reply string, which the view contract
            // describes as the sent packet's id.
            value.onSendPacketSuccess(data);
        }
    }

    // 获取授权字段的回调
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
            // The authRequest string is forwarded unchanged; the model keeps no copy for the later
            // confirmAlipayAuth call.
            value.onAuthInfoSuccess(data);
        }
    }

    // 上传授权字段的回调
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
            value.onUploadAuthSuccess();
        }
    }

    // 获取与支付宝支付相关的信息的回调
    private class OrderInfoCallback implements RPValueCallback<HashMap<String, String>> {

        @Override
        public void onSuccess(HashMap<String, String> o) {
            handleOrderInfo(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }

            value.onOrderInfoError(errorCode, msg);
        }

        public void handleOrderInfo(HashMap<String, String> data) {
            if (isEmpty()) {
                return;
            }
            // Two keys are read from the reply map. A missing key gives null for that argument
            // rather than an error: a map holding only tradeNo yields onOrderInfoSuccess(tradeNo,
            // null).
            String tradeNo = data.get("tradeNo");
            String orderStr = data.get("orderInfo");
            value.onOrderInfoSuccess(tradeNo, orderStr);
        }
    }

    /**
     * 获取与支付宝支付相关的信息
     *
     * @param amount 支付的金额
     */
    public void payWithAlipay(String amount) {
        AliPayInfoHelper request = new AliPayInfoHelper();
        request.setCallback(new OrderInfoCallback());

        HashMap<String, String> params = new HashMap<>();
        params.put("Amount", amount);
        // amount is posted as given under Amount, with no format or range check on the client.
        request.sendPost("https://api.packet-service.example/api/hongbao/alipay/rp/app-pay", params);
    }

    /**
     * 获取支付宝的授权法authRequest
     */
    public void requestAlipayAuth() {
        AlipayAuthRequestHelper request = new AlipayAuthRequestHelper();
        request.setCallback(new AuthInfoCallback());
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

        // Only this upload gets an explicit retry policy. The other POSTs in this model are sent
        // with sendPost and pass no policy.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 3, 1.0F);
        request.sendPostWithRetry("https://api.packet-service.example/api/hongbao/alipay/rp/auth-confirm", policy, params);
    }

    /**
     * 验证支付宝支付是否成功
     *
     * @param tradeNo 支付成功是返回的交易流水号
     */
    public void verifyAliPay(String tradeNo) {
        VerifyAliPayRequest request = new VerifyAliPayRequest();
        request.setCallback(new VerifyAliPayCallback());
        // tradeNo is placed into the URL by buildVerifyAliPayUrl. The reply is an Integer status,
        // which VerifyAliPayCallback interprets.
        request.sendGet(RequestParamBuilder.getInstance().buildVerifyAliPayUrl(tradeNo));
    }

    /**
     * 调用该方法发送红包
     *
     * @param data 发送红包需要的相关参数的实体
     */
    public void sendPacket(RedPacketInfo data) {
        // Logging happens before the form is built, so it records the input object as its toString
        // renders it, not the posted parameters.
        LogUtil.log("SendPacketParams", data.toString());

        SendPacketRequest request = new SendPacketRequest();
        request.setCallback(new SendPacketCallback());

        HashMap<String, String> params = new HashMap<>();
        // These keys are common to both branches. ID, Amount, Message, PayPwd and BillRef are put
        // as given, null included, while Nickname and Avatar pass through valueOrDefault.
        params.put("ID", data.redPacketId);
        params.put("Amount", data.redPacketAmount);
        params.put("Message", data.redPacketGreeting);
        params.put("PayPwd", data.payPwd);
        params.put("Nickname", valueOrDefault(data.fromNickName, true));
        params.put("Avatar", valueOrDefault(data.fromAvatarUrl, false));
        params.put("BillRef",data.tradeNo);
        // chatType 1 takes the one-recipient branch. Every other value, for example 2, takes the
        // group branch, which sends GroupId and Count.
        if (data.chatType == 1) {
            params.put("Recipient", data.toUserId);
            params.put("RecipientNickname", valueOrDefault(data.toNickName, true));
            params.put("RecipientAvatar", valueOrDefault(data.toAvatarUrl, false));
            // 单聊只有类型为"const"时才传Type
            if (data.redPacketType.equals("const")) {
                // With chatType 1 and type "avg", no Type key is posted at all; with "const",
                // Type=const is added. redPacketType must be non-null here, because equals is
                // called on it.
                params.put("Type", data.redPacketType);
            }
        } else {
            params.put("GroupId", data.toGroupId);
            // totalCount becomes a string by concatenation, so 5 is posted as "5".
            params.put("Count", data.totalCount + "");
            params.put("Type", data.redPacketType);
            // In the group branch Type is always posted. "member" also adds the same three
            // recipient keys as the single-chat branch, with the same placeholder rules.
            if (data.redPacketType.equals("member")) {
                // 群聊类型为"member"时需要传接收人信息
                params.put("Recipient", data.toUserId);
                params.put("RecipientNickname", valueOrDefault(data.toNickName, true));
                params.put("RecipientAvatar", valueOrDefault(data.toAvatarUrl, false));
            }
        }

        // The posted form never includes both GroupId and a single-chat-only field set. Which keys
        // appear depends only on chatType and redPacketType.
        request.sendPost("https://api.packet-service.example/api/hongbao/send", params);
    }

    /**
     * 从服务器获取一个生成的 packedId
     */
    public void generatePacketId() {
        GenerateIdRequest request = new GenerateIdRequest();
        request.setCallback(new GenerateIdCallback());
        // The request carries no body parameters.
        request.sendPost("https://api.packet-service.example/api/hongbao/generate-id", null);
    }

    /**
     * 上传看见了发送红包这个页面这一数据
     */
    public void reportPageView() {
        // Like ReceiveModel.reportLog, this request has no callback, so its outcome never reaches
        // SendPacketView.
        JsonLogRequest request = new JsonLogRequest();
        JSONObject params = new JSONObject();

        try {
            // The fixed name and url values identify this as the send-page view event. timestamp
            // is epoch milliseconds as a string, and device-id is read from RPPreferenceManager at
            // call time.
            params.put("name", "page.view");
            params.put("url", "page.send_red_packet");
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("device-id", RPPreferenceManager.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put above threw, the object is still posted, with only the keys added before the
        // exception.
        request.sendJsonPost("https://api.packet-service.example/log", params);
    }

    /**
     * 检查红包的状态
     *
     * @param redId 红包 id
     */
    public void checkPacketStatus(String redId) {
        // The RedPacketInfo produced by this request goes to onStatusSuccess without being
        // inspected by this model.
        PacketStatusRequest request = new PacketStatusRequest();
        request.setCallback(new StatusCallback());
        // Uses the same request class and URL builder as CheckStatusModel.checkStatus.
        request.sendGet(RequestParamBuilder.getInstance().buildStatusUrl(redId));
    }

    /**
     * 值为空时填充默认值：昵称用"[unknown]"，其他用"none"
     */
    private String valueOrDefault(String value, boolean isNickName) {
        // TextUtils.isEmpty is true for null and for "". A null nickname becomes "[unknown]", an
        // empty avatar becomes "none", and a single space passes through unchanged in both cases.
        if (isNickName) {
            return TextUtils.isEmpty(value) ? "[unknown]" : value;
        } else {
            return TextUtils.isEmpty(value) ? "none" : value;
        }
    }
}
