/*
 * Binds a leaf-level TreeNode row: it shows the node's value as text and reports each row click to
 * the TreeViewCallBack given at construction. Toggle events are ignored because leaves have
 * nothing to expand.
 */
package com.sytanix.yunnan.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.LogUtils;

//最后一级目录的ViewHolder，里面为treeNode的value提供了数据
public class ThirdLevelNodeViewBinder extends BaseNodeViewBinder {

    /**
     * Invoked directly on each row click, with no null check.
     */
    private ChnnelCallBack.TreeViewCallBack treeViewCallBack;

    static public interface ThirdLevelNodeInterface {
        void ThirdchannelClick(TreeNode treeNode);
    }

    private ThirdLevelNodeInterface thirdLevelNodeInterface;

    private View itemView;
    TextView textView;
    ImageView third_select;
    public ThirdLevelNodeViewBinder(View itemView, ChnnelCallBack.TreeViewCallBack callBack) {
        super(itemView);
        this.itemView=itemView;

        // The views are looked up once per holder, so bindView does not search the layout on every
        // bind; the ids come from item_third_level.
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        third_select = (ImageView) itemView.findViewById(R.id.third_select);
        this.treeViewCallBack = callBack;

    }


    @Override
    public void bindView(final TreeNode treeNode) {
        // Relies on toString of the value, so a bound node needs a non-null value.
        textView.setText(treeNode.getValue().toString());



            // Set on every bind so that a recycled holder reports the node it currently displays.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("ThirdLevelNode","click");
                    treeViewCallBack.onChannelClick(treeNode);
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_third_level;
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {

    }

    public void setCheckInterface(ThirdLevelNodeInterface thirdLevelNodeInterface) {
        this.thirdLevelNodeInterface = thirdLevelNodeInterface;
    }

}
