package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.BankInfo;

/**
 * Starts binding a bank card; an SMS code follows.
 * Implementations report through the callback given at construction.
 */
public interface BindCardService {

    void bindCard(BankInfo info);
}
