/*
 * Holds a fixed array of tag data and the positions to show as selected. TagFlowLayout registers
 * itself through setLayout and reads the count, the items and the preselected set when it
 * rebuilds. setSelectedList makes an attached layout rebuild right away.
 */
package com.sytanix.yunnan.widget;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * TagFlowLayout 的数据源：每个数据项由 getView 生成一个标签，setSelectedList 设置预先选中的标签。
 */
public abstract class TagAdapter<T> {
    private final T[] mTagDatas;
    /**
     * A HashSet, so a position repeated in setSelectedList counts once.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private TagFlowLayout mLayout;

    public TagAdapter(T[] datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        mCheckedPosList.clear();
        for (int pos : poses) {
            mCheckedPosList.add(pos);
        }
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }

    int getCount() {
        return mTagDatas.length;
    }

    T getItem(int position) {
        return mTagDatas[position];
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    void setLayout(TagFlowLayout layout) {
        mLayout = layout;
    }
}
