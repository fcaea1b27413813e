/*
 * GridLayoutManager whose constructors pass their arguments straight to the superclass and which
 * reports that it cannot scroll vertically.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class HScrollLinearLayoutManager extends GridLayoutManager {

    public HScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HScrollLinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public HScrollLinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);

    }

    /**
     * 禁止垂直滚动
     *
     * @return
     */
    @Override
    public boolean canScrollVertically() {
        // RecyclerView will not scroll this manager vertically by touch; horizontal scrolling is
        // left to GridLayoutManager.
        return false;
    }
}
