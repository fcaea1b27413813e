/*
 * Level-1 row holder: it keeps the first level's arrow behaviour unchanged, and only the inflated
 * layout differs.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;

import com.sytanix.yunnan.R;

/**
 * 栏目树第二级：与第一级相同，布局缩进一级。
 */
public class SecondLevelNodeViewBinder extends FirstLevelNodeViewBinder {

    public SecondLevelNodeViewBinder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }
}
