/*
 * The two constructors differ by the type of their first parameter. The icon form leaves tag null;
 * the tag form leaves icon 0, which ScreenAdapter treats as no icon. Serializable lets it travel
 * in intents or bundles.
 */
package com.sytanix.yunnan.bean;

import java.io.Serializable;

/**
 * 筛选项：图标、显示文字 key、请求用的值 value；tag 标明它属于哪一组筛选（如 "kaohe"、"type"）
 */
public class FilterEntity implements Serializable {

    private int icon;
    private String key;
    private String value;
    private String tag;

    public FilterEntity(int icon, String key, String value) {
        this.icon = icon;
        this.key = key;
        this.value = value;
    }

    public FilterEntity(String key, String value, String tag) {
        this.key = key;
        this.value = value;
        this.tag = tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }
}
