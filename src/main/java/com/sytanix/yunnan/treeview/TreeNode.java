/*
 * Node of the help and news channel tree, holding its display value, channel id and type, its
 * expanded flag and its children in the order they were added. It keeps no link to its parent, so
 * it can only be walked from the root down; root() gives an empty node whose children become the
 * top rows.
 */
package com.sytanix.yunnan.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助/资讯栏目树的节点：value 为显示的栏目名，channelId/type 为栏目的 id 与类型。
 */
public class TreeNode {
    private Object value;
    /**
     * Used as the row view type in TreeViewAdapter, so MyNodeViewFactory builds a row only for 0,
     * 1 or 2.
     */
    private int level;
    private int channelId;
    private String type;
    private boolean expanded;
    private final List<TreeNode> children = new ArrayList<>();

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public void addChild(TreeNode treeNode) {
        children.add(treeNode);
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
