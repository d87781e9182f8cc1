package com.easemob.redpacketsdk.bean;

/**
 * The withdrawal card with its branch details, and how much can be withdrawn.
 */
public class WithdrawInfo {

    public String bankCardId;
    public String bankName;
    public String cardNo;
    public String province;
    public String city;
    public String branchName;
    public String branchCode;
    public String withdrawMoney;
}
