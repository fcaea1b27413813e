package com.sytanix.yunnan.bean;

/**
 * A book of the library (GetBookInfoList): title, id, author and cover URL.
 */
public class BookInfo {
    public String BookName;
    private int BookNameId;
    private String AutoName;
    private String BookImg;

    public String getBookName() {
        return BookName;
    }

    public int getBookNameId() {
        return BookNameId;
    }

    public String getAutoName() {
        return AutoName;
    }

    public String getBookImg() {
        return BookImg;
    }
}
