/*
 * Base for each red-packet API helper. It builds a Volley request whose success and error listener
 * is the helper itself, queues it through RedPacket's request queue, and routes the outcome to one
 * RPValueCallback. A body whose code is "0000" goes to the subclass's parseResponse, which calls
 * deliverResult; any other code, a null body or a Volley error goes to deliverFailure. The URL of
 * the last request built is kept so that error logs can name it.
 */
package com.easemob.redpacketsdk.helper.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.LogUtil;
import com.easemob.redpacketsdk.utils.RPPreferenceManager;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求中基础的请求类
 */
public abstract class RPBaseHelper<T> implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Each build method overwrites this field, so onErrorResponse logs whichever URL was built
     * last.
     */
    private String url;
    /**
     * Stays null until setCallback is called; while it is null, deliverResult and deliverFailure
     * drop outcomes without reporting them.
     */
    private RPValueCallback<T> callback;

    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    protected RPJsonRequest buildGetRequest(String url) {
        this.url = url;
        // A null policy makes RPJsonRequest use its default retry policy: a 30 s timeout and no
        // retries.
        return new RPJsonRequest(Request.Method.GET, url, null, null, this, this);
    }

    protected RPJsonRequest buildPostRequest(String url, Map<String, String> params) {
        this.url = url;
        return new RPJsonRequest(Request.Method.POST, url, null, params, this, this);
    }

    protected RPJsonRequest buildDeleteRequest(String url) {
        this.url = url;
        return new RPJsonRequest(Request.Method.DELETE, url, null, null, this, this);
    }

    protected RPJsonRequest buildPostRequestWithRetry(String url, RetryPolicy policy, Map<String, String> params) {
        this.url = url;
        return new RPJsonRequest(Request.Method.POST, url, policy, params, this, this);
    }

    protected JsonObjectRequest buildJsonPostRequest(String url, JSONObject jsonObj) {
        this.url = url;
        // The anonymous subclass adds the shared SDK headers; unlike RPJsonRequest, it keeps
        // JsonObjectRequest's own retry policy.
        return new JsonObjectRequest(Request.Method.POST, url, jsonObj, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.getInstance().getRequestHeader();
            }
        };
    }

    protected JsonObjectRequest buildJsonStringRequest(String url, String requestJsonStr) {
        this.url = url;
        // Same as buildJsonPostRequest, except that the body is an already serialised JSON string
        // that is sent as given.
        return new JsonObjectRequest(Request.Method.POST, url, requestJsonStr, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.getInstance().getRequestHeader();
            }
        };
    }

    /**
     * Each send method only queues its request; the result arrives later through onResponse or
     * onErrorResponse.
     */
    public void sendDelete(String url) {
        RedPacket.getInstance().addToRequestQueue(buildDeleteRequest(url), "");
    }

    public void sendGet(String url) {
        RedPacket.getInstance().addToRequestQueue(buildGetRequest(url), "");
    }

    public void sendPost(String url, Map<String, String> params) {
        RedPacket.getInstance().addToRequestQueue(buildPostRequest(url, params), "");
    }

    public void sendPostWithRetry(String url, RetryPolicy policy, Map<String, String> params) {
        RedPacket.getInstance().addToRequestQueue(buildPostRequestWithRetry(url, policy, params), "");
    }

    public void sendJsonPost(String url, JSONObject jsonObj) {
        RedPacket.getInstance().addToRequestQueue(buildJsonPostRequest(url, jsonObj), "");
    }

    public void sendJsonString(String url, String jsonString) {
        RedPacket.getInstance().addToRequestQueue(buildJsonStringRequest(url, jsonString), "");
    }

    /**
     * The forms the wallet services' requests use: a GET, a form POST (null params send an empty
     * form) and a POST of a raw JSON string.
     */
    public void sendRequest(String url) {
        sendGet(url);
    }

    public void sendRequest(String url, Map<String, String> params) {
        sendPost(url, params);
    }

    public void sendRequest(String url, String jsonString) {
        sendJsonString(url, jsonString);
    }

    protected void deliverResult(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    protected void deliverFailure(String code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The guard protects only the log call. ErrorParser treats a null error as the generic
        // -103 case, because instanceof is false for null.
        if (error != null) {
            LogUtil.log("RPOriginalHelper", error.toString());
        }
        JSONObject errorObj = ErrorParser.parseError(error);
        LogUtil.log("RPRequestHelper", errorObj.toString());
        String code = errorObj.optString("code", "-103");
        String message = errorObj.optString("message", "好像哪里出了点问题，请稍后再试。");
        // Codes -1 and -2 clear the saved RP token and blank the message before delivery, so the
        // callback receives the code with an empty message.
        if (code.equals("-1") || code.equals("-2")) {
            RPPreferenceManager.getInstance().setRPToken("");
            message = "";
        }
        // The callback is notified before the error is written to file, so it is not held up by
        // the file write.
        deliverFailure(code, message);
        // 把错误信息记录到日志文件中
        ErrorLogBean errorLogBean = FileUtil.getInstance().createObject("rp.error.be", url, String.valueOf(System.currentTimeMillis()), message, RequestUtil.getInstance().getRequestId());
        FileUtil.getInstance().writeObjectToFile(errorLogBean);
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    /**
     * Success means a body code of exactly "0000". For example, {"code":"0000","data":{...}}
     * reaches parseResponse, while {"code":"1001","message":"x"} delivers the failure "1001"/"x".
     * A missing message becomes "fallback message".
     */
    public void handleResponse(JSONObject response) {
        if (response != null) {
            String code = response.optString("code");
            String message = response.optString("message", "fallback message");
            if (code.equals("0000")) {
                parseResponse(response);
            } else {
                LogUtil.log("RPRequestHelper", response.toString());
                deliverFailure(code, message);
            }
        } else {
            deliverFailure("-103", "好像哪里出了点问题，请稍后再试！");
        }
    }

    /**
     * Runs only for code "0000". Implementations read "data" and must call deliverResult
     * themselves, or the callback never hears back.
     */
    protected abstract void parseResponse(JSONObject response);
}
