/*
 * Drives a RecyclerView of course comments laid out as a header at position 0, one row per comment
 * at positions 1 to size, and a load-more footer at the last position, which is why getItemCount
 * adds two to the data size. The header view comes from setHeaderView and is wrapped as it is,
 * with nothing bound to it. The comment list is the one given to the constructor, so AddHeaderItem
 * and AddFooterItem change the caller's own list object. The footer's state follows
 * changeMoreStatus and starts hidden.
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
import com.sytanix.yunnan.bean.CourseCommentBean;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.widget.MyRatingBar;

import java.util.List;

public class PlayVideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<CourseCommentBean> mDatas;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    public static final int PULLUP_LOAD_MORE = 0;
    /**
     * 正在加载中
     */
    public static final int LOADING_MORE = 1;

    public static final int NO_LOAD_MORE = 2;

    /**
     * Starts at NO_LOAD_MORE, so the footer stays hidden until changeMoreStatus sets another
     * state.
     */
    private int mLoadMoreStatus = 2;

    private static final int TYPE_HEADER = 2;  //说明是带有Header的

    private View mHeaderView;

    public PlayVideoCommentAdapter(Context mContext, List<CourseCommentBean> datas) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row wraps the very view given to setHeaderView, so it is served here only
        // once that view has been set.
        if (mHeaderView!=null && viewType == TYPE_HEADER) {
            return new ItemViewHolder(mHeaderView);
        }
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_commect, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //进行上拉加载更多
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);

            return new FooterViewHolder(view);
        }

        return null;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Position 0 is counted for the header whether it is set or not, so it changes in place.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ItemViewHolder) {
                // Returns before indexing an empty list.
                if (mDatas.size() <= 0) return;
                // Shifts the index by one for the header. With 3 comments the count is 5:
                // positions 1 to 3 read mDatas[0] to mDatas[2], and position 4 is the footer.
                CourseCommentBean courseCommentBean = mDatas.get(position-1);
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // A null entry leaves the row's views showing whatever the recycled holder last
                // displayed.
                if (courseCommentBean != null) {
                    itemHolder.comment_name.setText(courseCommentBean.getUserName());
                    itemHolder.comment_content.setText(courseCommentBean.getContent());
                    itemHolder.comment_date.setText(courseCommentBean.getPostDate());
                    itemHolder.comment_RatingBar.setStar(courseCommentBean.getScore());
                }
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so position 0 is the header even when the list is empty. In that case the
        // count is 2, which makes position 1 the footer.
        if (position == 0) return TYPE_HEADER;
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Clears and refills the constructor's list in place, so the caller sees the same contents.
     * The header and footer stay around the new rows.
     */
    public void AddHeaderItem(List<CourseCommentBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<CourseCommentBean> items) {
        // Appends after the current rows; the footer moves to the new last position.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Only the three state constants change the footer. Other values fall to the default case and
     * leave it as last bound.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Logs the count on each call before returning it.
        LogUtils.e("getItemCount", (mDatas.size() + 2) + "");
        return mDatas.size() + 2;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView comment_name;
        TextView comment_date;
        TextView comment_content;
        ImageView comment_image;
        MyRatingBar comment_RatingBar;

        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The header view keeps its own content, so the lookups are skipped. Every field of
            // the header's holder stays null, including this holder's own itemView field.
            if (itemView == mHeaderView){

            }else {

                this.itemView = itemView;
                comment_name = (TextView) itemView.findViewById(R.id.comment_name);
                comment_date = (TextView) itemView.findViewById(R.id.comment_date);
                comment_content = (TextView) itemView.findViewById(R.id.comment_content);
                comment_image = (ImageView) itemView.findViewById(R.id.comment_image);
                comment_RatingBar = (MyRatingBar) itemView.findViewById(R.id.comment_RatingBar);
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View view) {
            super(view);
            mTvLoadText = (TextView) view.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) view.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
        }
    }
}
