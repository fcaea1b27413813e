// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), with the setTopPadding the app's
// copy adds. A FrameLayout: the children given in the layout are the content; setMenu inflates the
// menu layout into it, at the left (LEFT) or right edge, over the content and hidden. toggle() shows
// or hides the menu, with its shadow drawn along the menu's inner edge, and tells the open/closed
// listeners. It opens and closes only through toggle(): no swipe is handled, whatever the touch mode.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadow;
    private View menu;
    private int topPadding;
    private OnOpenListener onOpenListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** The menu: a layout inflated over the content, hidden until toggled. */
    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(GONE);
        // The menu takes the touches inside it, none reach the content under it.
        menu.setClickable(true);
        addView(menu);
        placeMenu();
    }

    /** Space above the menu, in pixels. */
    public void setTopPadding(int px) {
        topPadding = px;
        placeMenu();
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (menu == null) {
            return;
        }
        if (isMenuShowing()) {
            menu.setVisibility(GONE);
            invalidate();
            if (onClosedListener != null) {
                onClosedListener.onClosed();
            }
        } else {
            if (onOpenListener != null) {
                onOpenListener.onOpen();
            }
            menu.bringToFront();
            menu.setVisibility(VISIBLE);
            invalidate();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    private void placeMenu() {
        if (menu == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) menu.getLayoutParams();
        lp.gravity = (mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        lp.topMargin = topPadding;
        menu.setLayoutParams(lp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isMenuShowing() && shadow != null && shadowWidth > 0) {
            int edge = mode == RIGHT ? menu.getLeft() - shadowWidth : menu.getRight();
            shadow.setBounds(edge, menu.getTop(), edge + shadowWidth, menu.getBottom());
            shadow.draw(canvas);
        }
    }
}
