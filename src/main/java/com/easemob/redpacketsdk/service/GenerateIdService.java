package com.easemob.redpacketsdk.service;

/**
 * Asks for a new packet id.
 * Implementations report through the callback given at construction.
 */
public interface GenerateIdService {

    void generateId();
}
