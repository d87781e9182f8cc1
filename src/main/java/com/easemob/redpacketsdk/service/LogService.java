package com.easemob.redpacketsdk.service;

/**
 * Uploads log text.
 * Implementations report through the callback given at construction.
 */
public interface LogService {

    void uploadLog(String log);
}
