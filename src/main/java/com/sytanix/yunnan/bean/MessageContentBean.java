/*
 * Read-only holder for one pushed message: its id, title and creation time string, each exposed
 * through a getter with no setters.
 */
package com.sytanix.yunnan.bean;

/**
 * 消息中心（PushMessageList）的一条推送消息。
 */
public class MessageContentBean {
    private String Id;
    private String Title;
    /** "yyyy-MM-dd HH:mm:ss"，也可用 'T' 分隔日期和时间 */
    private String CreateTime;

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public String getCreateTime() {
        return CreateTime;
    }
}
