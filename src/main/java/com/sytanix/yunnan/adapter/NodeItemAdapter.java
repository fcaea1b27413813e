/*
 * Feeds a plain ListView with Node entries, showing each node's name with a completed or
 * not-completed label, and highlights the one row chosen through selected. setData keeps the
 * caller's list object itself and redraws. setNode edits one slot of that same list without
 * redrawing, so a caller using setNode must trigger a refresh for the change to appear.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeItemAdapter extends BaseAdapter {
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before
     * selected is ever called, and an index outside the list highlights no row.
     */
    private int position = 0;
    private List<Node> nodeList = new ArrayList<>();

    public List<Node> getNodeList() {
        return nodeList;
    }

    /**
     * List.set needs 0 <= position < size; otherwise it throws IndexOutOfBoundsException.
     */
    public void setNode(Node node, int position) {
        nodeList.set(position, node);
    }

    public void setData(List<Node> mData) {
        // A null list is ignored and the current list stays in place.
        if (mData != null) {
            nodeList = mData;
            notifyDataSetChanged();
        }
    }

    private Context mContext;

    public NodeItemAdapter(Context context) {
        this.mContext = context;
    }

    public void selected(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Node getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node _info = nodeList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.node_title);
            viewHolder.complete = (TextView) convertView.findViewById(R.id.node_complete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a color because a recycled convertView still carries the color from
        // the row it showed before.
        if (position == this.position) {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.course_title));
        }
        viewHolder.title.setText(_info.getNodename());
        // Only status "C" counts as completed; any other value shows as not completed. A null
        // status throws here because equals is called on it.
        if (_info.getStatus().equals("C")) {
            viewHolder.complete.setText("已完成");
            viewHolder.complete.setTextColor(mContext.getResources().getColor(R.color.node_complete));
        } else {
            viewHolder.complete.setText("未完成");
            viewHolder.complete.setTextColor(mContext.getResources().getColor(R.color.node_uncomplete));
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView title;
        public TextView complete;
        public ImageView image;
    }
}
