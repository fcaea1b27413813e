/*
 * A TextView-based button that paints a progress fill and an optional rounded border under its
 * text, both tinted from the current text colour. Callers set state and progress separately.
 * setProgressText only changes the label and does not touch the drawn fill.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 下载按钮：状态 0 只显示文字（如“点击下载”“已下载”），状态 1 下载中，按进度 0–100
 * 填充背景并显示进度文字。
 */
public class DownloadProgressButton extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state;
    private float progress;
    private boolean showBorder;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgressText(String text, float progress) {
        // Progress is truncated in the label: text "Loading " with 42.7 shows "Loading 42%".
        setText(text + (int) progress + "%");
    }

    public void setProgress(float progress) {
        // Clamped to 0–100 so the fill never passes the view's width; for example, 130 becomes
        // 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        float r = getHeight() / 2f;
        if (state == 1) {
            paint.setStyle(Paint.Style.FILL);
            // Keeps the text colour's RGB and sets alpha to 0x40, about a quarter opaque, so the
            // fill is a pale shade of the text colour.
            paint.setColor((color & 0x00FFFFFF) | 0x40000000);
            // The fill width is proportional to progress: width 200 and progress 25 give a 50px
            // fill.
            rect.set(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(rect, r, r, paint);
        }
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            // A text colour of 0, which is fully transparent, falls back to grey for the border.
            paint.setColor(color == 0 ? Color.GRAY : color);
            // Inset by 1px so the 2px stroke stays inside the view's bounds.
            rect.set(1, 1, getWidth() - 1, getHeight() - 1);
            canvas.drawRoundRect(rect, r, r, paint);
        }
        // The text is drawn last, on top of the fill and border.
        super.onDraw(canvas);
    }
}
