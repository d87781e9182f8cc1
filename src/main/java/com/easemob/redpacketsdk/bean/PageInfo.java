package com.easemob.redpacketsdk.bean;

/**
 * The paging window of a list answer.
 */
public class PageInfo {

    public int offset;
    public int length;
    public int total;
}
