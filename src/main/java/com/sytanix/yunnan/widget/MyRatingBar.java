/*
 * Draws five stars, each a grey star with a gold copy clipped to the part the score fills, so 3.5
 * shows three full stars and half of the fourth. On a clickable bar, touches turn the x position
 * into a whole score from 1 to 5, redraw the bar, and notify the listener when the score changes.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：setStar 显示分数（可带小数）；可点击时点选 1–5 星并回调 onRatingChange。
 */
public class MyRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starCount;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float starCount) {
        this.starCount = Math.max(0, Math.min(STARS, starCount));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 20dp, and the wanted width is five times that height, both subject
        // to the parent's limits.
        int h = resolveSize((int) (20 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(resolveSize(h * STARS, widthMeasureSpec), h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the bar is not clickable or not yet laid out, the touch is not consumed.
        if (!isClickable() || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            // Each fifth of the width is one star, rounded up: width 500 and x 230 give ceil(2.3)
            // = 3.
            int count = (int) Math.ceil(event.getX() * STARS / getWidth());
            // Touches at x 0 or past the right edge clamp to 1 or 5.
            count = Math.max(1, Math.min(STARS, count));
            // Only changes are reported, so dragging within one star calls the listener once.
            if (count != starCount) {
                setStar(count);
                if (onRatingChangeListener != null) onRatingChangeListener.onRatingChange(count);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star cell is square, sized by the height or a fifth of the width, whichever is
        // smaller.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            starPath(i * size, size);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            // fill is 1 for stars below the score, the fraction for the partial star, and 0 or
            // less for the rest.
            float fill = Math.min(1, starCount - i);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * fill, size);
                paint.setColor(0xFFFFB300);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void starPath(float left, float size) {
        star.reset();
        // The outer radius is 45% of the cell, and the inner radius is 40% of the outer one.
        float cx = left + size / 2, cy = size / 2, outer = size * 0.45f, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten points spaced 36° apart, starting straight up and alternating between the outer
            // and inner radius.
            double a = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
