/*
 * Drives a RecyclerView of notices that always ends with one footer row reporting the pull-up
 * load-more state. getItemCount adds one to the data size and getItemViewType marks the last
 * position as the footer, so the create and bind steps choose the footer or an item layout by
 * position. Callers replace the data with AddHeaderItem on a refresh, append a page with
 * AddFooterItem, and move the footer between its three states with changeMoreStatus. Each of these
 * redraws the whole list. An item row shows the author, title and a day-only date, and a tap opens
 * WebActivity on the notice's URL.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.WebActivity;
import com.sytanix.yunnan.bean.Notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<Notice> mDatas;

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;

    /**
     * Footer state that shows the pull-up prompt. The three state constants are the only values
     * the footer switch reacts to.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    /**
     * 正在加载中
     */
    public static final int LOADING_MORE = 1;

    /**
     * Footer state that hides the footer's content.
     */
    public static final int NO_LOAD_MORE = 2;
    /**
     * 上拉加载更多状态-默认为0
     */
    private int mLoadMoreStatus = 0;

    public NoticeItemAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<Notice>();
    }

     /**
      * Expects slash-separated date-times; a string not matching "yyyy/MM/dd HH:mm:ss" throws
      * ParseException to the caller.
      */
     Date getDateWithDateString(String dateString) throws ParseException
    {
        //格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = dateFormat.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only TYPE_ITEM or TYPE_FOOTER, so the trailing null is not
        // reached for this adapter's own types.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_notice_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //进行上拉加载更多
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The footer sits at index mDatas.size(), so every item position is a valid index into
            // mDatas.
            final Notice notice = mDatas.get(position);
            itemHolder.noticeAuthorTv.setText("作者: " + notice.getNoticeAuthor());
            itemHolder.noticeTitleTv.setText(notice.getNoticetitle());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // When the server date cannot be parsed, the time text is cleared.
                Date d = getDateWithDateString(notice.getNoticecreatedate());
                itemHolder.noticeTimeTv.setText(sdf.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
                itemHolder.noticeTimeTv.setText("");
            }
            // The listener is set again on every bind, so a recycled row opens the notice it shows
            // now, captured through the final local.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("URL", notice.getNoticeUrl());
                    intent.putExtra("Title", "文章详情");
                    // Needed when mContext is not an Activity, since starting an activity from any
                    // other context requires the new-task flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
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
        // With 10 notices the count is 11: positions 0 to 9 are items and position 10 is the
        // footer. With no notices, position 0 is the footer alone.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Despite the name, the old rows are cleared first, so this replaces the list rather than
     * adding to its top.
     */
    public void AddHeaderItem(List<Notice> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<Notice> items) {
        // New rows go after the existing ones, which pushes the footer down to the new last
        // position.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Any value other than the three constants matches the default case and leaves the footer
     * views as they were last bound.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView noticeTitleTv;
        TextView noticeAuthorTv;
        TextView noticeTimeTv;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            noticeTitleTv = (TextView) itemView.findViewById(R.id.noticeTitleTv);
            noticeAuthorTv = (TextView) itemView.findViewById(R.id.noticeAuthorTv);
            noticeTimeTv = (TextView) itemView.findViewById(R.id.noticeTimeTv);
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
