package com.sytanix.yunnan.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree walks for CourseTreeViewAdapter. The lists returned are in row order (pre-order).
 */
public class CourseTreeHelper {

    /** Expands the node (and with includeChild its whole subtree); returns the rows it now shows. */
    public static List<CourseTreeNode> expandNode(CourseTreeNode node, boolean includeChild) {
        node.setExpanded(true);
        List<CourseTreeNode> list = new ArrayList<>();
        for (CourseTreeNode child : node.getChildren()) {
            list.add(child);
            if (includeChild) {
                list.addAll(expandNode(child, true));
            } else if (child.isExpanded()) {
                list.addAll(expandNode(child, false));
            }
        }
        return list;
    }

    /** Collapses the node (and with includeChild its whole subtree); returns the rows it hid. */
    public static List<CourseTreeNode> collapseNode(CourseTreeNode node, boolean includeChild) {
        node.setExpanded(false);
        List<CourseTreeNode> list = new ArrayList<>();
        for (CourseTreeNode child : node.getChildren()) {
            list.add(child);
            if (child.isExpanded()) {
                boolean keepOpen = !includeChild;
                list.addAll(collapseNode(child, includeChild));
                child.setExpanded(keepOpen);
            }
        }
        return list;
    }

    /** Selects the node's whole subtree; returns the rows below the node that show the change. */
    public static List<CourseTreeNode> selectNodeAndChild(CourseTreeNode node, boolean isSelected) {
        List<CourseTreeNode> shown = new ArrayList<>();
        for (CourseTreeNode child : node.getChildren()) {
            child.setSelected(isSelected);
            List<CourseTreeNode> below = selectNodeAndChild(child, isSelected);
            if (node.isExpanded()) {
                shown.add(child);
                shown.addAll(below);
            }
        }
        return shown;
    }

    /**
     * A parent is selected once all its children are, and unselected once one of them is not;
     * returns the ancestors whose state changed.
     */
    public static List<CourseTreeNode> selectParentIfNeedWhenNodeSelected(CourseTreeNode node, boolean isSelected) {
        List<CourseTreeNode> changed = new ArrayList<>();
        for (CourseTreeNode parent = node.getParent(); parent != null && parent.getParent() != null; parent = parent.getParent()) {
            boolean all = true;
            for (CourseTreeNode child : parent.getChildren()) {
                all &= child.isSelected();
            }
            boolean state = isSelected ? all : false;
            if (parent.isSelected() == state) break;
            parent.setSelected(state);
            changed.add(parent);
        }
        return changed;
    }

    /** Every node below the given one, in pre-order. */
    public static List<CourseTreeNode> getAllNodes(CourseTreeNode root) {
        List<CourseTreeNode> list = new ArrayList<>();
        for (CourseTreeNode child : root.getChildren()) {
            list.add(child);
            list.addAll(getAllNodes(child));
        }
        return list;
    }
}
