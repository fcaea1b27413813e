/*
 * Mutable payload with one theme flag, set through setDefault and read through isDefault.
 */
package com.sytanix.yunnan.bean;

/**
 * 换肤事件（EventBus）：default 为 true 是红色主题，false 是默认深色主题
 */
public class SkinBean {

    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
