package com.sytanix.yunnan.widget;

import com.imuxuan.floatingview.FloatingView;

/**
 * Shows the app's small movable window (the floating player view) over the current screen.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void showFloatWindow() {
        FloatingView.get().add();
    }
}
