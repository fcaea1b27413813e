/*
 * Binds a top-level course row: shows the node's value as text and an arrow only when the node has
 * children, rotated 180 degrees when expanded and 0 when collapsed, animating between the two over
 * 200 ms on toggle.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;

public class CourseFirstLevelNodeViewBinder extends BaseCourseNodeViewBinder {



    TextView textView;
    ImageView imageView;

    public CourseFirstLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
    }

    @Override
    public void bindView(CourseTreeNode treeNode) {


        textView.setText(treeNode.getValue().toString());

        if (treeNode.hasChild()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Cancels any rotation still running from an earlier toggle, so a recycled row snaps to
        // its node's current state instead of finishing an old animation.
        imageView.animate().cancel();
        imageView.setRotation(treeNode.isExpanded() ? 180 : 0);

    }

    @Override
    public void onNodeToggled(CourseTreeNode treeNode, boolean expand) {

        if (treeNode.hasChild()) {
            if (expand) {
                imageView.animate().rotation(180).setDuration(200).start();
            } else {
                imageView.animate().rotation(0).setDuration(200).start();

            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }


}
