/*
 * Converts dp to whole pixels using the screen density and rounds to the nearest pixel: 10 dp at
 * density 2.75 is 27.5, plus 0.5 gives 28.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
