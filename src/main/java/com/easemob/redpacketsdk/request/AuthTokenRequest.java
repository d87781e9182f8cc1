package com.easemob.redpacketsdk.request;

import android.content.Context;

import com.easemob.redpacketsdk.helper.RPTokenRequest;

/**
 * The signed token answers as RPTokenRequest's does: the token is delivered, its expiry stored.
 */
public class AuthTokenRequest extends RPTokenRequest {

    public AuthTokenRequest(Context context) {
    }
}
