/*
 * Binds a leaf course row: sets the node's value as text, clears the selection image and makes the
 * whole row report clicks to the callback supplied by the factory. Toggling has no visible effect
 * on these rows.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.LogUtils;

public class CourseThirdLevelNodeViewBinder extends BaseCourseNodeViewBinder {

    TextView textView;
    ImageView third_select;
    private View itemView;
    private ChnnelCallBack.CourseTreeNodeCallBack treeViewCallBack;
    private ThirdLevelNodeInterface thirdLevelNodeInterface;


    public void setCheckInterface(ThirdLevelNodeInterface thirdLevelNodeInterface) {
        this.thirdLevelNodeInterface = thirdLevelNodeInterface;
    }

    public CourseThirdLevelNodeViewBinder(View itemView, ChnnelCallBack.CourseTreeNodeCallBack treeViewCallBack) {
        super(itemView);
        this.itemView = itemView;
        textView = itemView.findViewById(R.id.node_name_view);
        third_select = itemView.findViewById(R.id.third_select);
        this.treeViewCallBack = treeViewCallBack;
    }


    @Override
    public void bindView(final CourseTreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());
        // Resource id 0 leaves the selection image empty, so a recycled row shows no mark from its
        // previous node.
        third_select.setImageResource(0);
        // The listener is replaced on every bind and captures the node just bound, so clicks on a
        // recycled row report its current node; the callback must be non-null or the click throws.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("ThirdLevelNode", "click");
                treeViewCallBack.onNewChannelClick(treeNode);
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public void onNodeToggled(CourseTreeNode treeNode, boolean expand) {
    }


    public interface ThirdLevelNodeInterface {
        void ThirdchannelClick(TreeNode treeNode);
    }

}
