package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;

/**
 * Recharges the wallet from a bank card: request, then verify the payment.
 * Implementations report through the callback given at construction.
 */
public interface RechargeService {

    void requestRecharge(BankInfo info, String amount);

    void verifyRecharge(PayInfo info, String amount);
}
