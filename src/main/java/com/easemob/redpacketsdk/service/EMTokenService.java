package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.TokenData;

/**
 * Requests the IM token.
 * Implementations report through the callback given at construction.
 */
public interface EMTokenService {

    void requestEMToken(TokenData data);
}
