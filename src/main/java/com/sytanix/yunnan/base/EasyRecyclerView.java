/*
 * A plain RecyclerView subclass that adds no behaviour; layout inflation uses the attribute-set
 * constructor.
 */
package com.sytanix.yunnan.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list view of the topic-class tabs.
 */
public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context) {
        super(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
