package com.easemob.redpacketsdk.utils;

import android.text.TextUtils;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Headers every request carries: the stored token and a new request id.
 */
public class RequestUtil {

    private static final RequestUtil instance = new RequestUtil();

    private String requestId = "";

    public static RequestUtil getInstance() {
        return instance;
    }

    public Map<String, String> getRequestHeader() {
        requestId = UUID.randomUUID().toString();
        Map<String, String> header = new HashMap<>();
        header.put("request-id", requestId);
        String token = RPPreferenceManager.getInstance().getRPToken();
        if (!TextUtils.isEmpty(token)) {
            header.put("x-auth-token", token);
        }
        return header;
    }

    /**
     * The id of the request whose headers were built last.
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * For AUTH_METHOD_YTX: the current user as the host hands it in synchronously.
     */
    public TokenData getTokenData() {
        RedPacketInfo user = RedPacket.getInstance().getRPInitRedPacketCallback().initCurrentUserSync();
        TokenData tokenData = new TokenData();
        tokenData.userName = user.fromUserId;
        tokenData.imDisplayName = user.fromNickName;
        return tokenData;
    }
}
