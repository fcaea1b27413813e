package com.sytanix.yunnan.bean;

/**
 * One reply to a feedback entry (AdviseReply's ReplayList). reply is URL-encoded UTF-8.
 */
public class ReplayListBean {

    private String adviseReplyID;
    private String reply;
    private String user_id;

    public String getAdviseReplyID() {
        return adviseReplyID;
    }

    public String getReply() {
        return reply;
    }

    public String getUser_id() {
        return user_id;
    }
}
