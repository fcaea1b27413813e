/*
 * Plain holder for two strings, a flag and a title, with getters and setters and no other logic.
 */
package com.sytanix.yunnan.bean;

public class AnswerItem {
    String ThemeItemFlag;
    String ThemeItemTitle;

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public void setThemeItemFlag(String themeItemFlag) {
        ThemeItemFlag = themeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }

    public void setThemeItemTitle(String themeItemTitle) {
        ThemeItemTitle = themeItemTitle;
    }
}
