package com.sytanix.yunnan.bean;

/**
 * One key-study item of the home page (KeyStudy): a column ("coursetopic") or a topic class, with
 * its cover image.
 */
public class keyStudyBean {
    private String id;
    private String type;
    private String imgsrc;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImgsrc() {
        return imgsrc;
    }
}
