/*
 * Picks the row binder by tree depth: levels 0, 1 and 2 get the first, second and third level
 * binders, only the third receives the click callback, and any other level yields null.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;

import com.sytanix.yunnan.ChnnelCallBack;

public class CourseMyNodeViewFactory {
    public BaseCourseNodeViewBinder getNodeViewBinder(View view, int level, ChnnelCallBack.CourseTreeNodeCallBack treeNodeCallBack) {
        switch (level) {
            case 0:
                return new CourseFirstLevelNodeViewBinder(view);
            case 1:
                return new CourseSecondLevelNodeViewBinder(view);
            case 2:
                return new CourseThirdLevelNodeViewBinder(view,treeNodeCallBack);
            default:
                return null;
        }
    }
}
