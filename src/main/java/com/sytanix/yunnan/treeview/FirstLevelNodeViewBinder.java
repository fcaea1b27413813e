/*
 * Row holder for level-0 channels, reused by level 1: it shows the name and shows an arrow only
 * for nodes with children, turned 180 degrees when expanded.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;

/**
 * 栏目树第一级：栏目名，有子栏目时显示箭头，展开时箭头转 180 度。
 */
public class FirstLevelNodeViewBinder extends BaseNodeViewBinder {
    TextView textView;
    ImageView imageView;

    public FirstLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
    }

    @Override
    public void bindView(TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        imageView.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.GONE);
        // Holders are recycled, so an arrow animation still running for another row is cancelled
        // before the angle is set straight from the node's state.
        imageView.animate().cancel();
        imageView.setRotation(treeNode.isExpanded() ? 180 : 0);
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        if (treeNode.hasChild()) {
            imageView.animate().rotation(expand ? 180 : 0).setDuration(200).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }
}
