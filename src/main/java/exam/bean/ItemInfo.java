/*
 * Immutable: both values are set in the constructor and only read afterwards.
 */
package exam.bean;

/**
 * GetExam 返回的一个选项：ThemeItemFlag（如 "A"）与 ThemeItemTitle。
 */
public class ItemInfo {
    /**
     * The field names start with a capital letter, as the reply's keys do.
     */
    private String ThemeItemFlag;
    private String ThemeItemTitle;

    public ItemInfo(String themeItemFlag, String themeItemTitle) {
        ThemeItemFlag = themeItemFlag;
        ThemeItemTitle = themeItemTitle;
    }

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }
}
