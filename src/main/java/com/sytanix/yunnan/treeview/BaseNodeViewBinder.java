/*
 * Base row holder for the channel tree: subclasses supply the row layout and fill it from a
 * TreeNode; the toggle hook does nothing by default.
 */
package com.sytanix.yunnan.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 栏目树一行的 ViewHolder：由 MyNodeViewFactory 按层级创建，TreeViewAdapter 负责绑定与展开/收起。
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
