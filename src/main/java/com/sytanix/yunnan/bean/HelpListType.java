/*
 * Read-only holder for one help-center entry; its type string decides whether the id opens an
 * article or names a section.
 */
package com.sytanix.yunnan.bean;

/**
 * 帮助中心（GetHelpList）的一篇文章：Type 为 "articlepage" 时打开文章页，否则 Id 作为栏目号。
 */
public class HelpListType {
    private String Title;
    private String Id;
    private String Type;

    public String getTitle() {
        return Title;
    }

    public String getId() {
        return Id;
    }

    public String getType() {
        return Type;
    }
}
