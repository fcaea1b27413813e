/*
 * Read-only holder for one pass-through push message; Type picks the kind of target, while Id and
 * Title describe it.
 */
package com.sytanix.yunnan.bean;

/**
 * 推送透传消息的内容，如 {"Type":"Notice","Id":"5","Title":"..."}；Type 为 Notice 或 Course
 */
public class PushMsg {

    private String Type;
    private String Id;
    private String Title;

    public String getType() {
        return Type;
    }

    public String getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }
}
