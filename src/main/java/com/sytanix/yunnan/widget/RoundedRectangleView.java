/*
 * Draws a pill-shaped bar from two stored values: setMax and setProgress only store a value and
 * invalidate, and onDraw does all the work. It paints a full-width grey track and then a
 * theme-coloured segment over it, starting from the left.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sytanix.yunnan.R;

/**
 * 圆角条形进度：灰色底条上按 progress/max 画出主题色的一段
 */
public class RoundedRectangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public RoundedRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both bars round ends.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, r, r, paint);
        // Skipped when max is 0 or less, which also keeps the division below off zero, and when
        // progress is 0 or less.
        if (max > 0 && progress > 0) {
            // Progress is capped at max, so the segment never passes the track: width 200, max 100
            // and progress 30 give a right edge of 60, and progress 150 gives 200.
            rect.right = getWidth() * Math.min(progress, max) / (float) max;
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
