package com.easemob.redpacketsdk.helper;

/**
 * The signed token answers as RPTokenRequest's does: the token is delivered, its expiry stored.
 */
public class TokenSignRequest extends RPTokenRequest {
}
