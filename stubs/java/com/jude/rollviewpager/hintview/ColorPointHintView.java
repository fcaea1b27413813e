// Stand-in for RollViewPager's ColorPointHintView (com.jude.rollviewpager.hintview): one dot per page,
// the current page's dot in the focus colour, the others in the normal colour.
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor, normalColor;
    private int count, current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void initView(int count, int current) {
        this.count = count;
        this.current = current;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = dot();
        setMeasuredDimension(resolveSize(count * dot * 2, widthMeasureSpec), resolveSize(dot * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dot = dot();
        float x = (getWidth() - count * dot * 2 + dot) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(x + i * dot * 2 + dot / 2f, getHeight() / 2f, dot / 2f, paint);
        }
    }

    private int dot() {
        return Math.round(8 * getResources().getDisplayMetrics().density);
    }
}
