/*
 * TextView whose visibility follows its text: GONE when the text is null or empty, VISIBLE
 * otherwise.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small count badge: shown only while it has text.
 */
public class BadgeView_bcw extends TextView {

    public BadgeView_bcw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the same rule to any text set from layout XML.
        setVisibility(TextUtils.isEmpty(getText()) ? GONE : VISIBLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
