/*
 * Binds a second-level course row: the node's value as text, and an arrow image shown only when
 * the node has children. On toggle the arrow switches between the expand and collapse images.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;

public class CourseSecondLevelNodeViewBinder extends BaseCourseNodeViewBinder {


    TextView textView;
    private View itemView;
    ImageView imageView;
    public CourseSecondLevelNodeViewBinder(View itemView) {
        super(itemView);
        this.itemView = itemView;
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

    }

    @Override
    public void onNodeToggled(CourseTreeNode treeNode, boolean expand) {
        // The image is chosen only here, not in bindView, so a row shows whatever image its view
        // last held until its node toggles.
        if (expand) {
            imageView.setImageResource(R.mipmap.channel_expand);
        } else {
            imageView.setImageResource(R.mipmap.channel_collapse);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_level;
    }


}
