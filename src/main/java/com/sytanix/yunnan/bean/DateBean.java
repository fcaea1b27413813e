/*
 * Only the selected flag can change after construction, so a year list marks its choice by
 * flipping select on its items.
 */
package com.sytanix.yunnan.bean;

/**
 * 年份选择列表的一项，如 "2023年"，select 为是否选中。
 */
public class DateBean {
    private String name;
    private boolean select;

    public DateBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
