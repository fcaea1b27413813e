/*
 * LinkMovementMethod that stops a TextView from scrolling by consuming move events while canScroll
 * is false, handed out as one lazily made instance.
 */
package com.sytanix.yunnan.widget;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class OverLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Down and up events still reach the superclass, so taps on links keep working.
        if ((action == MotionEvent.ACTION_MOVE) && !canScroll) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static Object FROM_BELOW = new NoCopySpan.Concrete();

    private static OverLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new OverLinkMovementMethod();
        }

        return sInstance;
    }

    /**
     * Static and false by default, so blocking applies to every TextView using this method until
     * code sets it true.
     */
    public static boolean canScroll;


}
