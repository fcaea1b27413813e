/*
 * Base view holder for one row of the course tree: subclasses supply the row layout, fill it from
 * a CourseTreeNode and may react when that node expands or collapses. The toggle trigger view id
 * defaults to 0.
 */
package com.sytanix.yunnan.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseCourseNodeViewBinder extends RecyclerView.ViewHolder {
    protected CourseTreeView treeView;


    public int getToggleTriggerViewId() {
        return 0;
    }


    public abstract void bindView(CourseTreeNode treeNode);

    public void onNodeToggled(CourseTreeNode treeNode, boolean expand) {

    }

    public abstract int getLayoutId();

    public BaseCourseNodeViewBinder(View itemView) {
        super(itemView);
    }


    public void setTreeView(CourseTreeView treeView) {
        this.treeView = treeView;
    }

}
