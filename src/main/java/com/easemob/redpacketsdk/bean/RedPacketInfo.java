/*
 * Flat public-field record shared by the helpers and views. Amounts and money totals are held as
 * strings, while counts, status, chat type and item type are ints. Helpers fill only the fields
 * their answer carries. Every other field keeps its default: null, 0 or false.
 */
package com.easemob.redpacketsdk.bean;

/**
 * One red packet, or one row of a record or detail list (itemType 0 is a header, 1 a child).
 */
public class RedPacketInfo {

    public String redPacketId;
    public String redPacketAmount;
    public String redPacketGreeting;
    public String redPacketType;
    public String payPwd;
    public String tradeNo;
    public String moneyID;
    public String moneyMessage;

    public String fromUserId;
    public String fromNickName;
    public String fromAvatarUrl;
    public String toUserId;
    public String toNickName;
    public String toAvatarUrl;
    public String toGroupId;

    /**
     * An int, unlike messageDirect, which is a string; parsers that skip this field leave it at 0.
     */
    public int chatType;
    public String messageDirect;
    public int status;
    public int totalCount;
    public int takenCount;
    public int bestCount;
    public String totalMoney;
    public String takenMoney;
    public String myAmount;
    public String timeLength;
    public String date;
    public boolean isBest;
    public String logoURL;
    /**
     * Only rows of record or detail lists use this, so a packet built by a status or ad-detail
     * parse keeps 0 here.
     */
    public int itemType;

    /**
     * Prints a fixed subset of the fields. Greeting, pay password, trade number, names, avatars,
     * money totals and time fields are left out, so a logged instance shows none of them.
     */
    @Override
    public String toString() {
        return "RedPacketInfo{redPacketId=" + redPacketId + ", redPacketAmount=" + redPacketAmount
                + ", redPacketType=" + redPacketType + ", fromUserId=" + fromUserId + ", toUserId=" + toUserId
                + ", toGroupId=" + toGroupId + ", chatType=" + chatType + ", totalCount=" + totalCount
                + ", messageDirect=" + messageDirect + ", status=" + status + ", myAmount=" + myAmount + "}";
    }
}
