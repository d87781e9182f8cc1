package com.easemob.redpacketsdk.service;

/**
 * Reads the caller's withdrawal card.
 * Implementations report through the callback given at construction.
 */
public interface CardInfoService {

    void getCardInfo();
}
