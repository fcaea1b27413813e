/*
 * Supplies grid cells for a list of home-page entrances, each showing the title and image resource
 * of its HomeEntrance entry. getView inflates a cell only when no recycled view is given, keeps
 * its three child views in a ViewHolder stored as the view tag, and then rebinds the text, the
 * image and a click handler on every call. Clicks on the cell's LinearLayout are passed by
 * position to the HomeEntranceListener that was set last, and clicks do nothing until one is set.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HomeEntrance;

import java.util.List;

/**
 * 首页入口点击处理适配器
 */

public class HomeEntranceAdapter extends BaseAdapter {
    private Context context;
    private List<HomeEntrance> mHomeEntranceList;
    /**
     * Null until setOnHomeEntranceItemClickListner is called. It is read when a click happens, not
     * when a cell is bound, so a listener set after the grid is drawn still gets clicks.
     */
    private HomeEntranceListener listener;

    public HomeEntranceAdapter(Context context, List<HomeEntrance> mHomeEntranceList){
        this.context = context;
        this.mHomeEntranceList = mHomeEntranceList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid shows nothing instead of failing on
        // size().
        if (mHomeEntranceList != null) {
            return mHomeEntranceList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mHomeEntranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_gridview_entrance_list,null);
            viewHolder.homeEntranceLl = (LinearLayout) convertView.findViewById(R.id.homeEntranceLl);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.entranceTitleIv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.entranceTitleTv);
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // look-ups on later binds.
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        HomeEntrance item = mHomeEntranceList.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.image.setImageResource(item.getImageId());
        // A fresh listener is attached on every bind, so a recycled cell reports the position it
        // shows now and not the one it was first built for.
        viewHolder.homeEntranceLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHomeEntranceItemClick(position);
                }
            }
        });
        return convertView;
    }

    public interface HomeEntranceListener {
        /**
         * 点击回调
         * @param position 位置
         */
        void onHomeEntranceItemClick(int position);
    }

    class ViewHolder{
        public LinearLayout homeEntranceLl;
        public ImageView image;
        public TextView title;
    }

    /**
     * 设置Item点击回调
     * @param listner
     */
    public void setOnHomeEntranceItemClickListner(HomeEntranceListener listner) {
        this.listener = listner;
    }
}
