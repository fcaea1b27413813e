/*
 * Flattens the channel tree into RecyclerView rows. expandedNodeList holds the visible nodes in
 * pre-order, starting from the root's children and going down only into expanded nodes. Each row's
 * view type is its node's level, which the factory turns into a holder. A tap first reports the
 * node through the callback, then inserts or removes the node's visible descendants right after
 * its row, and finally lets the holder animate its arrow.
 */
package com.sytanix.yunnan.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.yunnan.ChnnelCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 把栏目树按展开关系排成一个列表（先序，根节点不显示），行的类型即节点层级。
 * 点击一行：先回调 onChannelClick，再展开/收起该节点。
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private TreeNode root;
    private MyNodeViewFactory baseNodeViewFactory;
    private ChnnelCallBack.TreeViewCallBack callBack;
    private TreeView treeView;
    private View EMPTY_PARAMETER;   //用于在onCreateViewHolder方法中获取布局Id时传入
    /**
     * Visible rows only; the order must follow the tree's pre-order, because a collapse removes
     * one unbroken block after the node's position.
     */
    private List<TreeNode> expandedNodeList = new ArrayList<>();

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory baseNodeViewFactory, ChnnelCallBack.TreeViewCallBack callBack) {
        this.context = context;
        this.root = root;
        this.baseNodeViewFactory = baseNodeViewFactory;
        this.callBack = callBack;
        EMPTY_PARAMETER = new View(context);
        for (TreeNode node : root.getChildren()) {
            addExpanded(expandedNodeList, node);
        }
    }

    /**
     * Adds the node and, if it is expanded, its descendants; a collapsed node's subtree is skipped
     * even where inner nodes are marked expanded, and those rows come back when it opens.
     */
    private void addExpanded(List<TreeNode> list, TreeNode node) {
        list.add(node);
        if (node.isExpanded()) {
            for (TreeNode child : node.getChildren()) {
                addExpanded(list, child);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return expandedNodeList.get(position).getLevel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory is called twice: first with the placeholder view only to learn the layout
        // id, then with the inflated view to get the real holder.
        int layoutId = baseNodeViewFactory.getNodeViewBinder(EMPTY_PARAMETER, viewType, callBack).getLayoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return baseNodeViewFactory.getNodeViewBinder(view, viewType, callBack);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TreeNode treeNode = expandedNodeList.get(position);
        final BaseNodeViewBinder viewBinder = (BaseNodeViewBinder) holder;
        // The listener is set again on each bind, so a recycled holder acts on the node it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onChannelClick(treeNode);
                onNodeToggled(treeNode);
                // Runs after the toggle, so isExpanded already holds the new state and the arrow
                // turns to match it.
                viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
            }
        });
        viewBinder.bindView(treeNode);
    }

    @Override
    public int getItemCount() {
        return expandedNodeList.size();
    }

    private void onNodeToggled(TreeNode treeNode) {
        // TreeNode keeps Object's equals, so the row is found by identity; a leaf or a node that
        // is not listed changes nothing.
        int position = expandedNodeList.indexOf(treeNode);
        if (position < 0 || !treeNode.hasChild()) return;
        // The visible descendants are gathered before the flag flips, so the same block serves
        // both ways: the rows to insert when opening, or the rows on screen to remove when
        // closing.
        List<TreeNode> shown = new ArrayList<>();
        for (TreeNode child : treeNode.getChildren()) {
            addExpanded(shown, child);
        }
        treeNode.setExpanded(!treeNode.isExpanded());
        if (treeNode.isExpanded()) {
            expandedNodeList.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        } else {
            // With the node at position 2 and three visible descendants, rows 3 to 5 are removed,
            // since the subList end of 6 is exclusive.
            expandedNodeList.subList(position + 1, position + 1 + shown.size()).clear();
            notifyItemRangeRemoved(position + 1, shown.size());
        }
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }
}
