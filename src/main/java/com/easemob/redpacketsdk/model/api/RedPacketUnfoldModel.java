/*
 * Runs three red-packet calls, opening a packet and requesting and confirming Alipay
 * authorisation, each with a fresh helper and its own callback class. Each callback forwards
 * success or failure to the matching method of the RedPacketCallback held by ValueHolder, and
 * drops the result when isEmpty() is true.
 */
package com.easemob.redpacketsdk.model.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.helper.AlipayAuthConfirmHelper;
import com.easemob.redpacketsdk.helper.AlipayAuthRequestHelper;
import com.easemob.redpacketsdk.helper.ReceivePacketHelper;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class RedPacketUnfoldModel extends ValueHolder<RedPacketUnfoldModel.RedPacketCallback> {

    /**
     * Each of the three calls reports through its own success and error pair.
     */
    public interface RedPacketCallback {
        void onUnfoldSuccess(Map<String, String> response);
        void onUnfoldError(String code, String message);
        void onAuthInfoSuccess(String authInfo);
        void onAuthInfoError(String code, String message);
        void onUploadAuthSuccess();
        void onUploadAuthError(String code, String message);
    }

    public RedPacketUnfoldModel() {
    }

    public void unfoldPacket(RedPacketInfo info) {
        LogUtil.log("unfoldPacketParams", info.toString());
        ReceivePacketHelper helper = new ReceivePacketHelper();
        helper.setCallback(new UnfoldValueCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("ID", info.redPacketId);
        params.put("Nickname", info.toNickName);
        // An empty or null avatar URL is sent as the literal string "none" rather than left out.
        params.put("Avatar", TextUtils.isEmpty(info.toAvatarUrl) ? "none" : info.toAvatarUrl);
        // This plain form POST uses RPJsonRequest's default of one 30 second attempt.
        helper.sendPost("https://rp.api.example/api/hongbao/receive", params);
    }

    public void requestAlipayAuth() {
        AlipayAuthRequestHelper helper = new AlipayAuthRequestHelper();
        helper.setCallback(new AuthInfoCallback());
        helper.sendGet("https://rp.api.example/api/hongbao/alipay/rp/auth-request");
    }

    public void uploadAuth(String authCode, String userId) {
        AlipayAuthConfirmHelper helper = new AlipayAuthConfirmHelper();
        helper.setCallback(new UploadAuthCallback());
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("auth_code", authCode);
        // Timeout of 10000 ms, up to 3 retries, backoff multiplier 1. Volley grows the timeout by
        // current times multiplier on each retry, so the attempts wait 10, 20, 40 and 80 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 3, 1f);
        helper.sendPostWithRetry("https://rp.api.example/api/hongbao/alipay/rp/auth-confirm", policy, params);
    }

    /**
     * The maps received here come from ReceivePacketHelper, with the keys ID, MyAmount and
     * LandingPage.
     */
    private class UnfoldValueCallback implements RPValueCallback<Map<String, String>> {

        @Override
        public void onSuccess(Map<String, String> response) {
            handleUnfoldSuccess(response);
        }

        @Override
        public void onError(String code, String message) {
            if (isEmpty()) return;
            value.onUnfoldError(code, message);
        }

        public void handleUnfoldSuccess(Map<String, String> response) {
            if (isEmpty()) return;
            value.onUnfoldSuccess(response);
        }
    }

    /**
     * The helper's String success value is passed on unchanged as the auth info.
     */
    private class AuthInfoCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String response) {
            handleAuthInfoSuccess(response);
        }

        @Override
        public void onError(String code, String message) {
            if (isEmpty()) return;
            value.onAuthInfoError(code, message);
        }

        public void handleAuthInfoSuccess(String authInfo) {
            if (isEmpty()) return;
            value.onAuthInfoSuccess(authInfo);
        }
    }

    /**
     * The success string is ignored, because onUploadAuthSuccess takes no arguments.
     */
    private class UploadAuthCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String response) {
            handleUploadSuccess(response);
        }

        @Override
        public void onError(String code, String message) {
            if (isEmpty()) return;
            value.onUploadAuthError(code, message);
        }

        public void handleUploadSuccess(String response) {
            if (isEmpty()) return;
            value.onUploadAuthSuccess();
        }
    }
}
