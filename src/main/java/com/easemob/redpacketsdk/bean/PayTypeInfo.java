package com.easemob.redpacketsdk.bean;

/**
 * One way to pay: the wallet's change or a bound bank card.
 */
public class PayTypeInfo {

    public String payType;
    public String name;
    public String bankCardId;
}
