/*
 * Builds the request bodies and GET URLs for the packet service through one shared instance. The
 * token body copies nine TokenData fields into a JSONObject under fixed keys. The sign body is
 * that same object plus AutoRegister, turned into a string. Each URL method hands a path and
 * alternating query keys and values to buildUrl, which appends them to the base address in that
 * order.
 */
package com.easemob.redpacketsdk.utils;

import android.net.Uri;

import com.easemob.redpacketsdk.bean.TokenData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the query URLs and token bodies of the packet service.
 */
public class RequestParamBuilder {

    private static final String BASE_URL = "https://api.packet-service.example";

    private static final RequestParamBuilder instance = new RequestParamBuilder();

    public static RequestParamBuilder getInstance() {
        return instance;
    }

    public JSONObject buildTokenParams(TokenData data) {
        JSONObject params = new JSONObject();
        try {
            params.put("OrgName", data.orgName);
            params.put("AppName", data.appName);
            params.put("AppUserId", data.appUserId);
            params.put("UserName", data.userName);
            params.put("ImUserId", data.imUserId);
            params.put("ImDisplayName", data.imDisplayName);
            params.put("ImToken", data.imToken);
            params.put("AppInfo", data.appInfo);
            params.put("DeviceInfo", data.deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public String buildSignParams(TokenData data) {
        // Starts from the full token body, so any key added to buildTokenParams also reaches the
        // sign request.
        JSONObject params = buildTokenParams(data);
        try {
            params.put("AutoRegister", data.autoRegister);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public String buildStatusUrl(String redPacketId) {
        return buildUrl("/api/hongbao/status", "ID", redPacketId);
    }

    public String buildDetailUrl(String redPacketId) {
        return buildUrl("/api/hongbao/detail", "ID", redPacketId);
    }

    public String buildRecordDetailUrl(String redPacketId, String userId, int offset, int length) {
        return buildUrl("/api/hongbao/record-detail", "ID", redPacketId, "UserId", userId,
                "Offset", String.valueOf(offset), "Length", String.valueOf(length));
    }

    public String buildVerifyAliPayUrl(String billRef) {
        return buildUrl("/api/hongbao/alipay/rp/verify", "BillRef", billRef);
    }

    public String buildReceivedListUrl(int offset, int length) {
        return buildUrl("/api/hongbao/received", "Offset", String.valueOf(offset), "Length", String.valueOf(length));
    }

    public String buildSentListUrl(int offset, int length) {
        return buildUrl("/api/hongbao/sent", "Offset", String.valueOf(offset), "Length", String.valueOf(length));
    }

    /**
     * keysAndValues alternates key and value. The i + 1 bound drops a trailing key that has no
     * value, and a null value becomes an empty parameter, so buildStatusUrl(null) ends in ?ID=.
     */
    private String buildUrl(String path, String... keysAndValues) {
        Uri.Builder builder = Uri.parse(BASE_URL + path).buildUpon();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // appendQueryParameter encodes both key and value, so an id containing spaces or &
            // stays inside one parameter.
            builder.appendQueryParameter(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return builder.build().toString();
    }
}
