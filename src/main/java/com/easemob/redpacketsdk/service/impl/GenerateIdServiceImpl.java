/*
 * Asks for a new id by sending a GenerateIdRequest with no parameters, using a callback typed for
 * a String result.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.GenerateIdRequest;
import com.easemob.redpacketsdk.service.GenerateIdService;

import java.util.Map;

public class GenerateIdServiceImpl implements GenerateIdService {

    private Context context;

    private RPValueCallback<String> callback;

    public GenerateIdServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void generateId() {
        // A new request is created on each call, so overlapping calls all use the single stored
        // callback instance.
        GenerateIdRequest request = new GenerateIdRequest(context);
        request.setCallback(callback);
        // no parameters; the cast selects the map overload
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/generate-id", (Map) null);
    }
}
