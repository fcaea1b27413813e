/*
 * Returns the screen width in pixels from the context's display metrics.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
