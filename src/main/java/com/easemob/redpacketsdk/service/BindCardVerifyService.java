package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Completes a card binding with its bill reference and SMS code.
 * Implementations report through the callback given at construction.
 */
public interface BindCardVerifyService {

    void verifyBindCard(BankInfo info);
}
