/*
 * Subclasses the support library's DividerItemDecoration with no changes, passing the orientation
 * straight through.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;

/**
 * 列表分隔线：orientation 1 为竖直列表（行与行之间画线）。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
