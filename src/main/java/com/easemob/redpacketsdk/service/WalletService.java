package com.easemob.redpacketsdk.service;

/**
 * Reads the caller's wallet.
 * Implementations report through the callback given at construction.
 */
public interface WalletService {

    void getWallet();
}
