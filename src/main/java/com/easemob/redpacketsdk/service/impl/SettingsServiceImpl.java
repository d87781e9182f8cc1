/*
 * Fetches settings with a parameterless SettingsRequest whose callback is typed to receive a
 * String array.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.SettingsRequest;
import com.easemob.redpacketsdk.service.SettingsService;

public class SettingsServiceImpl implements SettingsService{

    private Context context;

    private RPValueCallback<String[]> callback;

    public SettingsServiceImpl(Context context, RPValueCallback<String[]> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void getSettings() {
        SettingsRequest request = new SettingsRequest(context);
        request.setCallback(callback);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/settings");
    }
}
