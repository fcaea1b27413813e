/*
 * Describes one theme with an id, a title, a type string and a list of ItemInfo entries. It is
 * filled either through the three-argument constructor or field by field after the no-argument
 * one.
 */
package exam.bean;

import java.util.List;

public class ThemeInfo {
    private int ThemeId;
    private String ThemeTitle;

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public List<ItemInfo> itemInfoList;

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String themeType) {
        ThemeType = themeType;
    }

    private String ThemeType;

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        ThemeTitle = themeTitle;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public void setThemeId(int themeId) {
        ThemeId = themeId;
    }


    /**
     * The item list is not set here, so it stays null until setItemInfoList is called or the
     * public field is assigned.
     */
    public ThemeInfo(int themeId, String themeTitle,String themeType) {
        ThemeId = themeId;
        ThemeTitle = themeTitle;
        ThemeType = themeType;
    }

    public ThemeInfo() {
    }
}
