package com.sytanix.yunnan.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A panel that slides in at the bottom of the screen, holding contentView; shown over parent
 * with showAtLocation(parent, Gravity.BOTTOM, 0, 0) and closed by a touch outside it.
 */
public class BottomDialog extends PopupWindow {

    public BottomDialog(int animationStyle, View contentView, LinearLayout parent) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setAnimationStyle(animationStyle);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
