package com.easemob.redpacketsdk.service;

/**
 * Confirms a change of device with an SMS code.
 * Implementations report through the callback given at construction.
 */
public interface ChangeDeviceVerifyService {

    void verifyChangeDevice(String captcha, String billRef);
}
