package com.sytanix.yunnan.event;

/**
 * Tells the list of the screen named by type to show or hide its screening mode (EventBus 2).
 */
public class Screenevent {
    private String type;
    private boolean show;

    public Screenevent(String type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
