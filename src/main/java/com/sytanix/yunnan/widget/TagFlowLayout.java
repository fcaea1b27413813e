/*
 * Builds one child per adapter item in changeAdapter, which runs on setAdapter and whenever the
 * adapter's preselection changes. Each rebuild replaces the current selection with that
 * preselection. The selection lives in a sorted set of positions that is mirrored in each child's
 * selected state, and doSelect updates both on every tap. This relies on each child's index being
 * equal to its item's position.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * 可选中的标签流式布局。点击标签切换选中（被选中的标签 setSelected(true)）；
 * maxSelectCount 为 1 时点另一个标签即改选它，为 -1 时不限个数，已达上限时不再增加。
 * 每次改变后把已选位置（从小到大）回调给 OnSelectListener。
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new TreeSet<>();
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        adapter.setLayout(this);
        changeAdapter();
    }

    void changeAdapter() {
        removeAllViews();
        // Clearing first means the preselection replaces the taps made so far; it does not add to
        // them.
        mSelectedView.clear();
        mSelectedView.addAll(mTagAdapter.getPreCheckedList());
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = getTagView(mTagAdapter, i);
            tagView.setSelected(mSelectedView.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                }
            });
            // Children are added in position order with no others present, so getChildAt(position)
            // in doSelect finds this tag.
            addView(tagView);
        }
    }

    /**
     * A generic helper, so the item type matches getView's parameter, which the wildcard type of
     * the field cannot express.
     */
    private <T> View getTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void doSelect(int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            getChildAt(position).setSelected(false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            // In single-choice mode the old choice is swapped for the new one, e.g. selected {2}
            // and a tap on 5 give {5}.
            Integer old = mSelectedView.iterator().next();
            getChildAt(old).setSelected(false);
            mSelectedView.clear();
            mSelectedView.add(position);
            getChildAt(position).setSelected(true);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            // At the limit, a tap on an unselected tag changes nothing and calls no listener, e.g.
            // max 3 with {0,1,2} ignores a tap on 4; with -1 this branch never applies.
            return;
        } else {
            mSelectedView.add(position);
            getChildAt(position).setSelected(true);
        }
        if (mOnSelectListener != null) {
            // A copy is passed, so the listener can keep or change it without touching the
            // layout's selection.
            mOnSelectListener.onSelected(new TreeSet<>(mSelectedView));
        }
    }
}
