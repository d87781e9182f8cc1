/*
 * Volley request that decodes the response body as UTF-8 JSON and passes results straight to the
 * listeners given at construction, which is RPBaseHelper in the shown code. It sends the shared
 * SDK headers, sends the params map as the form body, and defaults to a single 30 second attempt.
 * Creating a request also asks FileUtil whether the error log is due for upload.
 */
package com.easemob.redpacketsdk.helper.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.easemob.redpacketsdk.utils.FileUtil;
import com.easemob.redpacketsdk.utils.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

public class RPJsonRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> successListener;
    private Response.ErrorListener errorListener;
    private Map<String, String> params;

    public RPJsonRequest(int method, String url, RetryPolicy policy, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        if (policy != null) {
            setRetryPolicy(policy);
        } else {
            // DefaultRetryPolicy(30000, 0, 1.0F) means a 30000 ms timeout and zero retries, so the
            // backoff multiplier never applies and there is one attempt.
            setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
        }
        this.params = params;
        this.successListener = listener;
        this.errorListener = errorListener;
        // 检查是否要上传日志文件
        FileUtil.getInstance().checkUpload(System.currentTimeMillis());
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any failure here, such as a bad encoding or a body that is not JSON, becomes a
            // ParseError. That error reaches onErrorResponse, which maps it to code -103.
            JSONObject jsonObject = new JSONObject(new String(response.data, "UTF-8"));
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception ex) {
            return Response.error(new ParseError(ex));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        deliverJson(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            // Only when a body exists is the error replaced with one whose message is the body
            // text, decoded with the platform default charset.
            volleyError = new VolleyError(new String(volleyError.networkResponse.data));
        }
        return volleyError;
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    protected void deliverJson(JSONObject response) {
        successListener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.getInstance().getRequestHeader();
    }
}
