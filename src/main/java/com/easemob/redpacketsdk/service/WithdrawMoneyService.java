package com.easemob.redpacketsdk.service;

/**
 * Reads how much the caller can withdraw.
 * Implementations report through the callback given at construction.
 */
public interface WithdrawMoneyService {

    void getWithdrawMoney();
}
