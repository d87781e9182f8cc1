package com.easemob.redpacketsdk.service;

/**
 * Lists the ways the caller can pay.
 * Implementations report through the callback given at construction.
 */
public interface PayTypeService {

    void getPayTypes();
}
