// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager): a ViewPager with a hint view
// at its bottom that follows the pager's pages. The app gives it no adapter, so it shows no page.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {
    private final ViewPager pager;
    private ColorPointHintView hintView;
    /** Page switch time in ms. */
    private int animationDuration = 300;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                updateHint();
            }
        });
    }

    public void setAnimationDurtion(int duration) {
        // The duration is only stored here and never reaches the pager, whereas in RollViewPager
        // this setter changes how long a page switch takes.
        animationDuration = duration;
    }

    public void setHintView(ColorPointHintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = hint;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // Unlike RollViewPager, which only removes the old hint when given null, this stub passes
        // the argument straight to addView, so a null hint is not handled.
        addView(hint, lp);
        updateHint();
    }

    private void updateHint() {
        if (hintView != null) {
            PagerAdapter adapter = pager.getAdapter();
            hintView.initView(adapter == null ? 0 : adapter.getCount(), pager.getCurrentItem());
        }
    }
}
