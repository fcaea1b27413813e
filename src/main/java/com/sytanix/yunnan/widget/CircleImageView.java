/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a ring over it
 * with borderPaint. The ring colour starts as 0, fully transparent, so the ring cannot be seen
 * until setBorderColor supplies a colour.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成控件内切圆，设置了边框颜色时再画一圈边框
 */
public class CircleImageView extends ImageView {

    private final Path path = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp converted to pixels, for example 6px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring itself is drawn without
        // clipping.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        // The radius is reduced by half the stroke width so the stroke stays inside the circle: r
        // 50 with a 6px stroke gives radius 47, painting from 44 to 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
