/*
 * Requests a token by POSTing JSON built from TokenData to one of two endpoints, chosen by the
 * data's authMethod string. The reply string goes to the held RPTokenView. Success and error are
 * both dropped when isEmpty() reports true.
 */
package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.helper.RPTokenRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

public class RPTokenModel extends ValueHolder<RPTokenModel.RPTokenView> {
    public interface RPTokenView {
        void onRPTokenSuccess(String result);


        void onRPTokenError(String errorCode, String msg);
    }

    // 获取token回调
    private class RPTokenCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            handleRPToken(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onRPTokenError(errorCode, msg);
        }

        public void handleRPToken(String data) {
            if (isEmpty()) {
                return;
            }
            value.onRPTokenSuccess(data);
        }
    }

    /**
     * 获取token，请求的url根据认证方式而不同
     *
     * @param tokenData Token数据实体
     */
    public void requestRPToken(TokenData tokenData) {
        RPTokenRequest request = new RPTokenRequest();
        request.setCallback(new RPTokenCallback());

        String url = null;

        // The comparison is exact and case-sensitive, and only "AUTH_METHOD_EASEMOB" or
        // "AUTH_METHOD_YTX" selects a URL. For any other string, url is still null when it reaches
        // sendJsonPost.
        if (tokenData.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            url = "https://api.packet-service.example/token/easemob";
        } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
            url = "https://api.packet-service.example/token/ronglian";
        }

        // The JSON body comes from buildTokenParams whichever URL was chosen, so both endpoints
        // receive the same fields.
        request.sendJsonPost(url, RequestParamBuilder.getInstance().buildTokenParams(tokenData));
    }
}
