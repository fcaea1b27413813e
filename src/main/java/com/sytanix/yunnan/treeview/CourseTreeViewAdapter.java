/*
 * Flattens a tree of CourseTreeNode items into a list of the visible nodes so a RecyclerView can
 * show it as one row per node, with the node's level used as the view type. The list is built by a
 * depth-first walk from the root's children that descends only into expanded nodes. Toggling,
 * expanding, collapsing, deleting and selecting then edit that list in place and send matching
 * item notifications, without a full refresh. Row holders come from a factory keyed by level.
 * Clicks on a designated toggle view, or on the whole row, flip a node's expanded state.
 */
package com.sytanix.yunnan.treeview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseTreeViewAdapter extends RecyclerView.Adapter {

    private CourseMyNodeViewFactory baseNodeViewFactory;
    private Context context;
    private CourseTreeView treeView;
    private View EMPTY_PARAMETER;   //用于在onCreateViewHolder方法中获取布局Id时传入
    private List<CourseTreeNode> expandedNodeList;   //展开的节点List
    private CourseTreeNode root;
    /**
     * Stays null when the three-argument constructor is used; the row click path checks for null
     * before calling it, and the factory receives it as is.
     */
    private ChnnelCallBack.CourseTreeNodeCallBack myCallBack;

    public CourseTreeViewAdapter(Context context, CourseTreeNode root, @NonNull CourseMyNodeViewFactory baseNodeViewFactory, ChnnelCallBack.CourseTreeNodeCallBack courseTreeNodeCallBack) {
        this.context = context;
        this.root = root;
        this.baseNodeViewFactory = baseNodeViewFactory;
        EMPTY_PARAMETER = new View(context);
        expandedNodeList = new ArrayList<>();
        this.myCallBack = courseTreeNodeCallBack;
        // The visible list must exist before getItemCount or binding reads it, so it is built here
        // rather than on first toggle.
        buildExpandedNodeList();
    }
    public CourseTreeViewAdapter(FragmentActivity context, CourseTreeNode root, CourseMyNodeViewFactory baseNodeViewFactory) {
        this.context = context;
        this.root = root;
        this.baseNodeViewFactory = baseNodeViewFactory;
        EMPTY_PARAMETER = new View(context);
        expandedNodeList = new ArrayList<>();

        buildExpandedNodeList();
    }
    /**
     * 这个方法负责的是将树的结构按展开关系整理为一个链表，这样树状的列表就可以用RecyclerView制作
     */
    private void buildExpandedNodeList() {
        // Clearing first makes a rebuild replace the list instead of appending a second copy of
        // the tree.
        expandedNodeList.clear();
        // The root itself never becomes a row; only its descendants can.
        List<CourseTreeNode> rootChildren = root.getChildren();    //获取每个一级标题
        for (CourseTreeNode node : rootChildren) {
            insertNode(expandedNodeList, node);
        }
    }

    /**
     * 内部使用的递归方法，将链表按展开关系加入链表
     *
     * @param list 用于加入节点的链表（封装在expandedNodeList中）
     * @param node 当前待加入链表的node
     */
    private void insertNode(List<CourseTreeNode> list, CourseTreeNode node) {
        // Pre-order: a node is added before its children, so each expanded parent is directly
        // followed by its visible subtree. Example: root children A (expanded, children A1, A2)
        // and B (collapsed, child B1) give [A, A1, A2, B].
        list.add(node);
        //如果当前node是最下层，就不需要下面的步骤了
        if (!node.hasChild()) return;
        if (node.isExpanded()) {    //若展开，还需要将其子TreeNode加入结构
            for (CourseTreeNode n : node.getChildren()) {
                insertNode(list, n);
            }
        }
    }

    /**
     * Because the level is the view type, the factory must supply a binder for every level that
     * occurs, and rows of the same level share recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        //根据TreeNode的level进行多布局的适配。这个getItemViewType()方法会在onCreateViewHolder()之前被调用。
        return expandedNodeList.get(position).getLevel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //建立此ViewType的参数为作为参数的View
        View view = LayoutInflater.from(context).inflate(baseNodeViewFactory.getNodeViewBinder(EMPTY_PARAMETER,viewType,myCallBack).getLayoutId(), parent, false);
        // The placeholder binder above serves only to read the layout id; this second binder wraps
        // the inflated view and is the holder actually returned.
        BaseCourseNodeViewBinder viewHolder = baseNodeViewFactory.getNodeViewBinder(view, viewType,myCallBack);
        viewHolder.setTreeView(treeView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //treeNode作为被绑定的treeNode
        final View itemView=holder.itemView;
        // The listeners set below capture the node bound now, and they are replaced on every bind,
        // so a recycled holder acts on the node it currently shows.
        final CourseTreeNode treeNode = expandedNodeList.get(position);
            final BaseCourseNodeViewBinder viewBinder = (BaseCourseNodeViewBinder) holder;

        // With a toggle id, only that child view toggles and the row callback is not fired;
        // without one, the whole row toggles if the node allows item clicks.
        if (viewBinder.getToggleTriggerViewId() != 0) {    //如果BaseNodeViewBinder指定了一个点击展开/关闭事件的触发View的Id，
            View toggleView = itemView.findViewById(viewBinder.getToggleTriggerViewId());  //那么就将这个View找出。
            LogUtils.e("treeNode",position+"--position");
            if (toggleView != null)
                toggleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is updated before the binder is told, so the binder receives
                        // the new expanded state.
                        onNodeToggled(treeNode);
                        viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                    }
                });  //并对这个View设置展开关闭的点击事件
        } else {
            if (treeNode.isItemClickEnable())  //若没有指定一个点击展开/关闭事件的触发View
                //直接设置整个item项的点击事件为展开/关闭
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.e("treeNode","click_node");
                        // The callback runs before the toggle, so it still sees the node's old
                        // expanded state.
                        if (myCallBack != null) myCallBack.onNewChannelClick(treeNode);
                        onNodeToggled(treeNode);
                        viewBinder.onNodeToggled(treeNode, treeNode.isExpanded());
                    }
                });
            else
                itemView.setOnClickListener(null);
        }
        //绑定节点数据
        viewBinder.bindView(treeNode);


    }



    public void selectNode(boolean isSelected, CourseTreeNode treeNode) {
        // Marks the node, pushes the state down to its descendants, then lets the ancestors react,
        // refreshing only rows that are visible.
        treeNode.setSelected(isSelected);
        selectChildren(treeNode, isSelected);
        selectParentIfNeed(treeNode, isSelected);
    }

    private void selectChildren(CourseTreeNode treeNode, boolean isSelected) {
        List<CourseTreeNode> needFreshList = CourseTreeHelper.selectNodeAndChild(treeNode, isSelected);
        int firstIndex = expandedNodeList.indexOf(treeNode);
        // A node inside a collapsed parent is not in the list, so nothing is redrawn for it.
        if (firstIndex == -1) return;
        // The range starts at the node's own row: a node at row 3 with 2 changed descendants
        // refreshes rows 3, 4 and 5.
        if (needFreshList.size() > 0) {
            //因为包含自己，所以这里需要+1
            notifyItemRangeChanged(firstIndex, needFreshList.size() + 1);
        }
    }

    private void selectParentIfNeed(CourseTreeNode treeNode, boolean isSelected) {
        List<CourseTreeNode> needFreshList = CourseTreeHelper.selectParentIfNeedWhenNodeSelected(treeNode, isSelected);
        boolean isNotEmpty = needFreshList.size() > 0;
        if (isNotEmpty) {
            for (CourseTreeNode node : needFreshList) {
                // Each changed ancestor is looked up separately because ancestors are not adjacent
                // rows.
                int position = expandedNodeList.indexOf(node);
                if (position == -1) continue;
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 用于展开/关闭节点
     *
     * @param treeNode 待展开/关闭的TreeNode
     */
    public void onNodeToggled(CourseTreeNode treeNode) {
        // The flag is flipped first, and its new value decides whether rows are inserted or
        // removed.
        treeNode.setExpanded(!treeNode.isExpanded());   //设置展开/关闭状态

        if (treeNode.isExpanded()) expandNode(treeNode);
        else collapseNode(treeNode);
    }

    @Override
    public int getItemCount() {
        return expandedNodeList == null ? 0 : expandedNodeList.size();
    }

    /**
     * Full rebuild for tree changes made without the methods below.
     */
    public void refreshView() {
        buildExpandedNodeList();
        notifyDataSetChanged();
    }

    /**
     * 在树层级结构的某个点，插入子节点list
     *
     * @param startIndex 指定一个起始点
     * @param insertList 需要插入的一段TreeNode
     */
    private void insertNodesAtIndex(int startIndex, List<CourseTreeNode> insertList) {
        // An index of -1 (node not visible) is ignored, so expanding a hidden node changes only
        // the tree. New rows go directly after the parent: a parent at row 2 with 3 new nodes
        // fills rows 3, 4 and 5.
        if (startIndex < 0 || startIndex > expandedNodeList.size() - 1 || insertList == null)
            return;
        expandedNodeList.addAll(startIndex + 1, insertList);
        notifyItemRangeInserted(startIndex + 1, insertList.size());
    }

    private void removeNodesAtIndex(int startRemoveIndex, List<CourseTreeNode> removeList) {
        if (startRemoveIndex < 0 || startRemoveIndex > expandedNodeList.size() - 1 || removeList == null)
            return;
        // removeAll matches by equals wherever the nodes sit, while the notification reports them
        // as the rows directly after the parent.
        expandedNodeList.removeAll(removeList);
        notifyItemRangeRemoved(startRemoveIndex + 1, removeList.size());
    }

    public void expandNode(CourseTreeNode treeNode) {
        if (treeNode == null) return;
        List<CourseTreeNode> needInsertNodeList = CourseTreeHelper.expandNode(treeNode, false);
        int position = expandedNodeList.indexOf(treeNode);
        insertNodesAtIndex(position, needInsertNodeList);
    }

    public void collapseNode(CourseTreeNode treeNode) {
        if (treeNode == null) return;
        List<CourseTreeNode> needRemoveNodeList = CourseTreeHelper.collapseNode(treeNode, false);
        int position = expandedNodeList.indexOf(treeNode);
        removeNodesAtIndex(position, needRemoveNodeList);
    }

    public void deleteNode(CourseTreeNode treeNode) {
        if (treeNode == null) return;
        // A node without a parent, such as the root, cannot be deleted.
        if (treeNode.getParent() == null) return;
        // The node is detached from its parent only if it is still reachable from the root.
        if (CourseTreeHelper.getAllNodes(root).indexOf(treeNode) != -1) {
            treeNode.getParent().removeChild(treeNode);
        }
        // Collapsing first removes the rows of its visible descendants, so the position looked up
        // next belongs to the node's own row.
        collapseNode(treeNode);
        int position = expandedNodeList.indexOf(treeNode);
        if (position != -1) {
            expandedNodeList.remove(treeNode);
            notifyItemRemoved(position);
        }
    }

    public void setTreeView(CourseTreeView treeView) {
        this.treeView = treeView;
    }


}
