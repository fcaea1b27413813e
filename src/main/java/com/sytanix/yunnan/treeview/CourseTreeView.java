package com.sytanix.yunnan.treeview;

import android.content.Context;

/**
 * The course channel tree shown in the side menu: its root, where it is shown and the factory of
 * its row binders. The adapter hands it to each row binder.
 */
public class CourseTreeView {
    private final CourseTreeNode root;
    private final Context context;
    private final CourseMyNodeViewFactory factory;

    public CourseTreeView(CourseTreeNode root, Context context, CourseMyNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
    }
}
