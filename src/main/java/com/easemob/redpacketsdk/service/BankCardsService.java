package com.easemob.redpacketsdk.service;

/**
 * Lists the caller's bound bank cards.
 * Implementations report through the callback given at construction.
 */
public interface BankCardsService {

    void getBankCards();
}
