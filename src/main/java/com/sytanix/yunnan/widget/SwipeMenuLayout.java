/*
 * Lays its children out in one row. The first child gets the full width and sets the height, and
 * each later child sits to its right at that height, beyond the visible area. Swiping scrolls the
 * whole group sideways between 0 and the summed width of those later children, which onMeasure
 * works out. onInterceptTouchEvent takes a sideways drag past touch slop away from the children,
 * onTouchEvent follows the finger, and on release the row snaps fully open or shut by whether more
 * than half of the menu shows.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子 View 为内容（占满宽度），其余子 View 为右侧菜单，左滑露出菜单。
 * ios 模式下菜单打开时点内容只收起菜单，不把点击交给内容。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * How far the finger must move sideways before a touch counts as a swipe rather than a tap.
     */
    private final int touchSlop;
    private boolean ios = true;
    private boolean swipeEnable = true;
    private int menuWidth;
    /**
     * downX is where the gesture began, for the slop test; lastX is the previous move position,
     * for the scroll step of each move.
     */
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Turning swipe off also shuts a menu that is open.
        if (!swipeEnable) scrollTo(0, 0);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        menuWidth = 0;
        // Child 0 must exist, and it is measured first because its height becomes the height of
        // every menu child.
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        // The row width comes from the content: an exact width spec wins, and otherwise the
        // content's own width is used within the limit.
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
            } else {
                // Menu children keep their own layout width, and these widths add up to the
                // furthest the row can scroll.
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), childHeight);
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are placed from x 0 onward at their measured widths, so the menu lies past
            // the right edge until the group scrolls.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                // 菜单打开时点在内容上：收起菜单；ios 模式下这次点击不再交给内容
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // The test above takes x below width minus scroll as the content, e.g. width
                    // 400 scrolled 120 treats x under 280 as a tap on the content.
                    scrollTo(0, 0);
                    return ios;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways distance counts, so a vertical scroll stays with the children and
                // the enclosing list.
                if (swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Stops an enclosing list from taking the gesture back once the swipe has
                    // begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture, so later moves and the up reach this view when no child took
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeats the slop test for gestures that came here without interception, e.g. a
                // down on a part of the row with no child taking touches.
                if (!dragging && swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left increases the scroll: scroll 40, last x 200 and new x
                    // 170 give 70, which is then clamped to 0..menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens only past half the menu: a 160px menu snaps open at scroll 81 and shut at
                // 80. A tap without a drag always shuts it.
                scrollTo(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
