/*
 * Public-field record the host fills before a token is requested. It holds the auth method, the
 * app and user identity, and the IM credentials, and it does no checking of its own.
 */
package com.easemob.redpacketsdk.bean;

/**
 * What a token request is built from; the host fills it in RPInitRedPacketCallback.initTokenData.
 */
public class TokenData {

    public String authMethod;
    public String orgName;
    public String appName;
    public String appUserId;
    public String userName;
    public String autoRegister;
    public String appInfo;
    public String deviceInfo;
    public String imUserId;
    public String imDisplayName;
    public String imToken;

    /**
     * Leaves out appInfo, deviceInfo and imToken, so logging an instance never prints the IM
     * token.
     */
    @Override
    public String toString() {
        return "TokenData{authMethod=" + authMethod + ", orgName=" + orgName + ", appName=" + appName
                + ", appUserId=" + appUserId + ", userName=" + userName + ", autoRegister=" + autoRegister
                + ", imUserId=" + imUserId + ", imDisplayName=" + imDisplayName + "}";
    }
}
