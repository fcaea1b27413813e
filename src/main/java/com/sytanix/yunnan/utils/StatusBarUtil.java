/*
 * Looks up the system status-bar height resource by name and returns its pixel size, or 0 when
 * that resource is not found.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;

public class StatusBarUtil {

    /**
     * 状态栏高度（px），取系统的 status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
