/*
 * Feeds a RecyclerView with user-group rows plus one trailing load-more footer. Data is replaced
 * or appended through AddHeaderItem and AddFooterItem, clearItems empties it, and changeMoreStatus
 * sets the footer state; each calls notifyDataSetChanged. Row taps are forwarded by position to an
 * optional OnItemClickListener. setTag(true) turns row 0 into a fixed current-department entry.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.GetDegreeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<GetDegreeBean> mDatas;

    LayoutInflater mInflater;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    //上拉加载更多
    public static final int PULLUP_LOAD_MORE=0;
    //正在加载中
    public static final int LOADING_MORE=1;
    //没有加载
    public static final int NO_LOAD_MORE=2;
    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus=0;
    /**
     * When true, the row at position 0 is drawn as a fixed label without an arrow, instead of
     * showing its group name.
     */
    boolean tag=false;

    public GroupItemAdapter(Context mContext){

        this.mContext=mContext;
        mInflater=LayoutInflater.from(this.mContext);
        mDatas=new ArrayList<>();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" strings with a new formatter per call and throws ParseException
     * on any other shape.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==TYPE_ITEM){
            View view=mInflater.inflate(R.layout.layout_group_item,parent,false);
            ItemViewHolder itemViewHolder=new ItemViewHolder(view);
            return itemViewHolder;
        }else if (viewType==TYPE_FOOTER){
            View view=mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            FooterViewHolder footerViewHolder=new FooterViewHolder(view);
            return footerViewHolder;
        }
        return null;
    }

    public void setTag(boolean tag){
        this.tag=tag;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder= (ItemViewHolder) viewHolder;
            // Row 0 is still backed by mDatas.get(0); only its display changes, and its click
            // still reports index 0.
            if (i == 0 && tag ){
                itemViewHolder.arrowIv.setVisibility(View.GONE);
                itemViewHolder.groupNameTv.setText("当前部门");
            }else {
                itemViewHolder.arrowIv.setVisibility(View.VISIBLE);
                itemViewHolder.groupNameTv.setText(mDatas.get(i).getUserGroupName());
            }
            // The listener is looked up at tap time, so one set after binding still receives
            // clicks. Taps are ignored while it is null.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.OnItemClick(i);
                    }
                }
            });
        }else if (viewHolder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder= (FooterViewHolder) viewHolder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is the footer. For example, 2 groups give a count of 3, with the
        // footer at position 2.
        if (position+1==getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces all rows instead of prepending to them.
     */
    public void AddHeaderItem(List<GetDegreeBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();

    }

    /**
     * Leaves only the footer, so getItemCount becomes 1.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the next page after the current rows.
     */
    public void AddFooterItem(List<GetDegreeBean> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

     //修改加载装填会更多状态
    public void changeMoreStatus(int status) {
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The extra 1 reserves the footer slot, even when the list is empty.
        return mDatas.size()+1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        ImageView arrowIv;
        TextView groupNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            arrowIv=(ImageView) itemView.findViewById(R.id.arrowIv);
            groupNameTv=(TextView) itemView.findViewById(R.id.groupNameTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText=(TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad=(ProgressBar)itemView.findViewById(R.id.pbLoad);
            mLoadLayout=(LinearLayout)itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * Null until setOnItemClick is called.
     */
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void OnItemClick(int index);
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

}
