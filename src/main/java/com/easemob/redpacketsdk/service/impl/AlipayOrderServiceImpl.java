/*
 * Creates a payment order for one amount. It builds a one-entry parameter map and hands it, with
 * the callback stored at construction, to a new AlipayOrderRequest.
 */
package com.easemob.redpacketsdk.service.impl;

import android.content.Context;

import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.request.AlipayOrderRequest;
import com.easemob.redpacketsdk.service.AlipayOrderService;

import java.util.HashMap;
import java.util.Map;

public class AlipayOrderServiceImpl implements AlipayOrderService{

    private Context context;

    /**
     * Passed to each request that createOrder builds; its type parameter fixes the expected result
     * as a string-to-string map.
     */
    private RPValueCallback<Map<String, String>> callback;

    public AlipayOrderServiceImpl(Context context, RPValueCallback<Map<String, String>> callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void createOrder(String amount) {
        AlipayOrderRequest request = new AlipayOrderRequest(context);
        request.setCallback(callback);
        Map<String , String> params = new HashMap<>();
        // The amount string is sent as given, with no parsing or range check here.
        params.put("Amount", amount);
        request.sendRequest("https://rpv2.redpacket.example/api/hongbao/payment/alipay/order", params);
    }
}
