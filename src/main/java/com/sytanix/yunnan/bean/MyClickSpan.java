/*
 * Clickable span that forwards each click to the listener given at construction and draws its text
 * in the paint's link color.
 */
package com.sytanix.yunnan.bean;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段：点击交给监听，文字显示为无下划线的链接色
 */
public class MyClickSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    public MyClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides the default ClickableSpan look, which underlines; linkColor is the link color
        // the TextView sets on its paint.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
