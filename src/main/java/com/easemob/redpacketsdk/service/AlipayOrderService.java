package com.easemob.redpacketsdk.service;

/**
 * Creates an Alipay order for an amount.
 * Implementations report through the callback given at construction.
 */
public interface AlipayOrderService {

    void createOrder(String amount);
}
