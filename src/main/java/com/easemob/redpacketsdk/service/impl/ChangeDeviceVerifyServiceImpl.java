/*
 * Verifies a device change by sending a captcha and a bill reference as named parameters through a
 * new ChangeDeviceVerifyRequest with the stored callback.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.ChangeDeviceVerifyRequest;
import com.easemob.redpacketsdk.service.ChangeDeviceVerifyService;

import java.util.HashMap;
import java.util.Map;

public class ChangeDeviceVerifyServiceImpl implements ChangeDeviceVerifyService {

    private Context context;

    private RPValueCallback<String> callback;

    public ChangeDeviceVerifyServiceImpl(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void verifyChangeDevice(String captcha, String billRef) {
        ChangeDeviceVerifyRequest request = new ChangeDeviceVerifyRequest(context);
        request.setCallback(callback);
        Map<String, String> params = new HashMap<>();
        params.put("Captcha", captcha);
        params.put("BillRef", billRef);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/change-device-verify", params);
    }
}
