/*
 * Holds the tree root, the context and the row factory together; the fields are only stored and
 * have no getters, and the adapter keeps the object through setTreeView.
 */
package com.sytanix.yunnan.treeview;

import android.content.Context;

/**
 * 栏目树：根节点、上下文与节点视图工厂，交给 TreeViewAdapter 保存。
 */
public class TreeView {
    private TreeNode root;
    private Context context;
    private MyNodeViewFactory baseNodeViewFactory;

    public TreeView(TreeNode root, Context context, MyNodeViewFactory baseNodeViewFactory) {
        this.root = root;
        this.context = context;
        this.baseNodeViewFactory = baseNodeViewFactory;
    }
}
