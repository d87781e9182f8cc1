/*
 * Declares the single operation of requesting an auth token from AuthData.
 */
package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.AuthData;

public interface AuthTokenService {

    void requestAuthToken(final AuthData data);
}
