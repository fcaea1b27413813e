package com.sytanix.yunnan.bean;

/**
 * One cell of the home entrance grid: its title and icon.
 */
public class HomeEntrance {
    private String title;
    private int imageId;

    public HomeEntrance(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
