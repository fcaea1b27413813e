package com.sytanix.yunnan.bean;

/**
 * A home shortcut: its icon and title.
 */
public class HomeFlg {
    private int imageId;
    private String title;

    public HomeFlg(int imageId, String title) {
        this.imageId = imageId;
        this.title = title;
    }
}
