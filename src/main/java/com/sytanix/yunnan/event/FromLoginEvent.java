/*
 * Carries a type string and a flag for whether to show the home fragment.
 */
package com.sytanix.yunnan.event;

public class FromLoginEvent {
    private String type;
    private boolean showHomeFragment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowHomeFragment() {
        return showHomeFragment;
    }

    public void setShowHomeFragment(boolean showHomeFragment) {
        this.showHomeFragment = showHomeFragment;
    }

    /**
     * Both values are fixed here, but the setters can still change either one afterwards.
     */
    public FromLoginEvent(String type, boolean showHomeFragment) {
        this.type = type;
        this.showHomeFragment = showHomeFragment;
    }
}
