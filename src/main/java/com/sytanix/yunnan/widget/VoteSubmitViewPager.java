/*
 * Turns sliding off in the constructor through ViewPagerSlide's setSlide, so every instance starts
 * with swiping disabled.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sytanix.yunnan.utils.ViewPagerSlide;

/**
 * 考试答题的 ViewPager：不能滑动翻页，只能用"上一题/下一题"按钮翻页，这样每道题的答案都在翻页时保存。
 */
public class VoteSubmitViewPager extends ViewPagerSlide {

    public VoteSubmitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlide(false);
    }
}
