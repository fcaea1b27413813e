package com.sytanix.yunnan.bean;

/**
 * One choice of a drop-down: the name shown, the value it stands for, and whether it is chosen.
 */
public class ScreeningInfo {
    private String name;
    private String value;
    private boolean select;

    public ScreeningInfo(String name, String value, boolean select) {
        this.name = name;
        this.value = value;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
