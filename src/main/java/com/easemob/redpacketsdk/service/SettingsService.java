package com.easemob.redpacketsdk.service;

/**
 * Loads the packet settings.
 * Implementations report through the callback given at construction.
 */
public interface SettingsService {

    void getSettings();
}
