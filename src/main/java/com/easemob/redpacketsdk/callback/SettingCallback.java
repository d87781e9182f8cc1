package com.easemob.redpacketsdk.callback;

/**
 * Receives the greetings of the packet settings.
 */
public interface SettingCallback {

    void initSetting(String[] greetings);
}
