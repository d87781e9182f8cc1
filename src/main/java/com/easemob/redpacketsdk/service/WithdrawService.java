package com.easemob.redpacketsdk.service;

/**
 * Withdraws money to a bound card.
 * Implementations report through the callback given at construction.
 */
public interface WithdrawService {

    void withdraw(String cardId, String payPwd, String amount);
}
