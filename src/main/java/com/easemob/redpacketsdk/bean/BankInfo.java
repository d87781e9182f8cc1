package com.easemob.redpacketsdk.bean;

/**
 * A bank card: what binding and recharging send, and what the card list gives back.
 */
public class BankInfo {

    public String bankCardId;
    public String bankName;
    public String cardNo;
    public String IDNo;
    public String realName;
    public String phoneNo;
    public String billRef;
    public String smsCode;
}
