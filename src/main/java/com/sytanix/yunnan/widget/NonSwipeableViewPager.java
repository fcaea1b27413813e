package com.sytanix.yunnan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sytanix.yunnan.utils.ViewPagerSlide;

/**
 * A ViewPager that changes page only when told to (tabs), never on a swipe.
 */
public class NonSwipeableViewPager extends ViewPagerSlide {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlide(false);
    }
}
