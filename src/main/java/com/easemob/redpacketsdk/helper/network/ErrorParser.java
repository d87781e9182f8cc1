/*
 * Maps a Volley failure to a JSON object with "code" and "message" for the request helpers.
 * Timeouts, network failures and any unrecognised error get fixed negative codes with fixed
 * Chinese messages. Server and auth failures carry the HTTP status and the error's message when a
 * response exists, and "-102" when it does not.
 */
package com.easemob.redpacketsdk.helper.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {

    // 解析 Volley 返回的错误信息
    public static JSONObject parseError(VolleyError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            if (error instanceof TimeoutError) {
                jsonObj.put("code", "-100");
                jsonObj.put("message", "服务器太忙或请求超时");
            } else if (isServerOrAuthError(error)) {
                // This path returns its own object, so jsonObj is left unused here.
                return buildResponseError(error);
            } else if (isNetworkError(error)) {
                jsonObj.put("code", "-101");
                jsonObj.put("message", "未连接到网络，请稍后重试");
            } else {
                jsonObj.put("code", "-103");
                jsonObj.put("message", "好像哪里出了点问题，请稍后再试。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    private static boolean isNetworkError(VolleyError e) {
        return (e instanceof NetworkError);
    }

    private static boolean isServerOrAuthError(VolleyError e) {
        return (e instanceof ServerError || e instanceof AuthFailureError);
    }

    private static JSONObject buildResponseError(VolleyError error) {
        JSONObject jsonObj = new JSONObject();
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                // statusCode is stored as an int; RPBaseHelper reads it back with optString, so a
                // status of 500 becomes the string "500".
                jsonObj.put("code", response.statusCode);
                jsonObj.put("message", error.getMessage());
            } else {
                // Without a NetworkResponse there is no status to report, so the fixed code "-102"
                // is used.
                jsonObj.put("code", "-102");
                jsonObj.put("message", "连接服务器失败");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonObj;
    }
}
