/*
 * Feeds a RecyclerView with top-level comments followed by one extra footer row that shows the
 * load-more state. mDatas holds the comments, and getItemCount and getItemViewType treat the
 * position just past them as the footer. Callers replace the list with AddHeaderItem, append pages
 * with AddFooterItem, prepend with addItem, add a local reply with setItemCommect, and move the
 * footer between its three states with changeMoreStatus. Each of these ends in
 * notifyDataSetChanged. A tap on a comment's reply area is passed, with its position and message,
 * to the listener set through setClickCommect.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.MessageInfo;
import com.sytanix.yunnan.bean.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    List<MessageInfo> mDatas;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states read by onBindViewHolder: a prompt to pull up, loading, and hidden when
     * nothing more remains.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Starts at PULLUP_LOAD_MORE, so the footer shows the pull-up prompt until changeMoreStatus is
     * called.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    public CommectBtnListener commectBtnListener;
    public CommentItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<MessageInfo>();
    }

     /**
      * Expects "yyyy-MM-dd HH:mm:ss"; a string in another form throws ParseException, which
      * onBindViewHolder catches.
      */
     Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = simpleDateFormat.parse(dateString);
        return dateTime;
    }

    /**
     * Adds a reply by the current user at the front of the child list of the comment at position,
     * so it shows first under that comment after the rebind. position must index a comment, not
     * the footer, and that comment's child list must be non-null.
     */
    public void setItemCommect(int position, String commectContent) {
        MessageInfo childMessageInfo = new MessageInfo();
        childMessageInfo.setContent(commectContent);
        childMessageInfo.setUserName(User.getInstance().getUsername());
        mDatas.get(position).getGetChildMsgList().add(0, childMessageInfo);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns only these two values.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_comment_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new CommentItemAdapter.FooterViewHolder(view);
        }
        return null;
    }
    public void setClickCommect(CommectBtnListener commectBtnListener){
        this.commectBtnListener = commectBtnListener;
    }
    public interface CommectBtnListener {
        public void clickCommect(int position, MessageInfo mMessageInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The bind-time position is captured so the tap reports the position this row had when
            // it was bound.
            final int thisPosition = position;
            final ItemViewHolder holder1 = (ItemViewHolder) holder;
            MessageInfo mMessageInfo = mDatas.get(position);
            // Shown as "yyyy.MM.dd". If the stored date fails to parse, dateTv is cleared on this
            // bind.
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date commectDate = getDateWithDateString(mMessageInfo.getCreateDate());
                holder1.dateTv.setText(format.format(commectDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder1.dateTv.setText("");
            }
            holder1.userNameTv.setText(mMessageInfo.getUserName());
            holder1.contentTv.setText(mMessageInfo.getContent());
            // A new CommectContentAdapter is built on each bind over the comment's own reply list,
            // so replies added by setItemCommect appear once the row is rebound.
            holder1.commectChildLv.setAdapter(new CommectContentAdapter(mContext,mMessageInfo.getGetChildMsgList()));
            holder1.commectRat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commectBtnListener != null){
                        commectBtnListener.clickCommect(thisPosition,mMessageInfo);
                    }
                }
            });

        } else if (holder instanceof CommentItemAdapter.FooterViewHolder) {
            CommentItemAdapter.FooterViewHolder holder1 = (CommentItemAdapter.FooterViewHolder) holder;
            // Status values other than the three constants leave the footer as it was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    holder1.mLoadLayout.setVisibility(View.VISIBLE);
                    holder1.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    holder1.mLoadLayout.setVisibility(View.VISIBLE);
                    holder1.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    holder1.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 滑动到最下面时的FooterView
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        RelativeLayout commectRat;
        ListView commectChildLv ;
        TextView userNameTv;
        TextView  dateTv;
        TextView contentTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            commectRat = (RelativeLayout) itemView.findViewById(R.id.commectRat);
            commectChildLv = (ListView) itemView.findViewById(R.id.commectChildLv);
            userNameTv = (TextView) itemView.findViewById(R.id.comment_userNameTv);
            dateTv = (TextView) itemView.findViewById(R.id.comment_Datev);
            contentTv = (TextView) itemView.findViewById(R.id.comment_contentTv);
        }
    }


    /**
     * 在列表头部插入一条数据
     *
     * @param info
     */
    public void addItem(MessageInfo info) {
        // Index 0 puts the new comment first, above all earlier ones.
        mDatas.add(0, info);
        notifyDataSetChanged();
    }

    /**
     * 清空后重新填充数据
     */
    public void AddHeaderItem(List<MessageInfo> topMessageInfos) {
        mDatas.clear();
        mDatas.addAll(0, topMessageInfos);
        notifyDataSetChanged();
    }
    /**
     * 向尾部添加数据
     */
    public void AddFooterItem(List<MessageInfo> moreMessageInfos) {
        // Appending at mDatas.size() keeps the new comments before the footer, since the footer
        // has no entry in mDatas and always sits at the last position.
        mDatas.addAll(mDatas.size(),moreMessageInfos);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多状态的
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // The full rebind lets the footer row pick up the new state.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments, getItemCount is 4, so positions 0 to 2 are comments and 3 is the
        // footer; with no comments, the only row, position 0, is the footer.
        if (position + 1 == getItemCount())
            return TYPE_FOOTER;
        else
            return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }
}
