package com.sytanix.yunnan.xtablayoutview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The app's tab strip: the design library's TabLayout (its Tab and OnTabSelectedListener are
 * XTabLayout.Tab and XTabLayout.OnTabSelectedListener), in the theme colour.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
