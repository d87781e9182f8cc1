/*
 * Signs a token by posting sign parameters built from TokenData as a JSON body, then reports the
 * signed string or the server error to the attached TokenView. Each signToken call sets a fresh
 * TokenCallback on its own request. Both of the callback's paths return without reporting while
 * isEmpty() is true, so a result that arrives then is dropped.
 */
package com.easemob.redpacketsdk.model.api;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.helper.TokenSignRequest;
import com.easemob.redpacketsdk.holder.ValueHolder;
import com.easemob.redpacketsdk.utils.RequestParamBuilder;

/**
 * token签名
 */
public class TokenModel extends ValueHolder<TokenModel.TokenView> {

    public interface TokenView {


        void onAuthTokenSuccess(String value);


        void onAuthTokenError(String errorCode, String msg);
    }

    // 获取签名回调
    private class TokenCallback implements RPValueCallback<String> {

        @Override
        public void onSuccess(String o) {
            // Success goes through handleToken so that it shares the same isEmpty() guard as the
            // error path.
            handleToken(o);
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (isEmpty()) {
                return;
            }
            value.onAuthTokenError(errorCode, msg);
        }

        public void handleToken(String data) {
            if (isEmpty()) {
                return;
            }
            value.onAuthTokenSuccess(data);
        }
    }

    /**
     * Sign parameters are built from TokenData and sent as a JSON string body. The signed value
     * reaches onAuthTokenSuccess as a plain String.
     */
    public void signToken(TokenData data) {
        TokenSignRequest request = new TokenSignRequest();
        request.setCallback(new TokenCallback());
        request.sendJsonString("https://api.packet-service.example/token/sign", RequestParamBuilder.getInstance().buildSignParams(data));
    }

}
