/*
 * Replaces the duration passed to startScroll with 800 ms, so every scroll started through it,
 * such as a page turn, takes the same time whatever the distance.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 的翻页 Scroller：每次翻页都用固定的时长滚动。
 */
public class ViewPagerScroller extends Scroller {
    private static final int SCROLL_DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
