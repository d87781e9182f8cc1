/*
 * Uploads a log string with a new LogRequest that carries the stored callback. The string is
 * passed directly to sendRequest rather than inside a parameter map.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.LogRequest;
import com.easemob.redpacketsdk.service.LogService;

public class LogServiceImpl implements LogService {

    private Context context;

    private RPValueCallback<String> callback;

    public LogServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void uploadLog(String log) {
        LogRequest request = new LogRequest(context);
        request.setCallback(callback);
        // The log is sent unchanged, with no size limit or empty check applied here.
        request.sendRequest("https://rpv2.redpacket.example/log", log);
    }
}
