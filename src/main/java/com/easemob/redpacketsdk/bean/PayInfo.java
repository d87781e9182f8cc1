package com.easemob.redpacketsdk.bean;

/**
 * The wallet's balance, and a payment in progress with its card, bill reference and SMS code.
 */
public class PayInfo {

    public String balance;
    public String billRef;
    public String bankCardId;
    public String cardNo;
    public String IDNo;
    public String realName;
    public String phoneNo;
    public String smsCode;
}
