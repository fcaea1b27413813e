package com.sytanix.yunnan.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of the course channel tree. The root holds no value and is never shown; its children
 * are level 0.
 */
public class CourseTreeNode {
    private Object value;
    private String channelId;
    private int level;
    private CourseTreeNode parent;
    private final List<CourseTreeNode> children = new ArrayList<>();
    private boolean expanded;
    private boolean selected;

    public CourseTreeNode(Object value) {
        this.value = value;
    }

    public static CourseTreeNode root() {
        CourseTreeNode root = new CourseTreeNode(null);
        root.level = -1;
        return root;
    }

    public void addChild(CourseTreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public void removeChild(CourseTreeNode child) {
        children.remove(child);
        child.parent = null;
    }

    /**
     * The node's place in the tree: the index among its siblings, after its parent's id
     * ("1-0" is the first child of the second level-0 channel).
     */
    public String getId() {
        if (parent == null) return "";
        String index = String.valueOf(parent.children.indexOf(this));
        return parent.parent == null ? index : parent.getId() + "-" + index;
    }

    public Object getValue() {
        return value;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public CourseTreeNode getParent() {
        return parent;
    }

    public List<CourseTreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Every row of the course tree answers a tap. */
    public boolean isItemClickEnable() {
        return true;
    }
}
