/*
 * Maps a node level to its row holder: levels 0 and 1 get the arrow row with their own layouts,
 * level 2 also gets the callback, and any other level yields null.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;

import com.sytanix.yunnan.ChnnelCallBack;

/**
 * 帮助/资讯栏目树按层级给出每行的 ViewBinder；最后一级的点击回调 TreeViewCallBack。
 */
public class MyNodeViewFactory {

    public BaseNodeViewBinder getNodeViewBinder(View view, int level, ChnnelCallBack.TreeViewCallBack treeViewCallBack) {
        switch (level) {
            case 0:
                return new FirstLevelNodeViewBinder(view);
            case 1:
                return new SecondLevelNodeViewBinder(view);
            case 2:
                return new ThirdLevelNodeViewBinder(view, treeViewCallBack);
            default:
                return null;
        }
    }
}
