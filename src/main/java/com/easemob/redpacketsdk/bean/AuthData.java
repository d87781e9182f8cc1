package com.easemob.redpacketsdk.bean;

/**
 * What a signed token request is built from; JsonHelper sends each field under its own name.
 */
public class AuthData {

    public String authPartner;
    public String authUserId;
    public String autoRegister;
    public String authTimestamp;
    public String authSign;
}
