/*
 * Shows a paged list of daily sign-in records in a RecyclerView, with one extra footer row after
 * the records that reports the load-more state. Each record row shows its date, converted from
 * "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd", and four am/pm in/out labels, each either green "已签" or
 * gray "未签". getItemCount adds one slot for the footer and getItemViewType marks that last slot,
 * so onCreateViewHolder and onBindViewHolder branch on record versus footer. Callers replace the
 * records with AddHeaderItem, append with AddFooterItem, and change or hide the footer text with
 * changeMoreStatus; each of these rebinds the whole list.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.SignData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到详情adapter
 */
public class SignDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer state, one of the three public constants below; it starts as PULLUP_LOAD_MORE, so a
     * new list shows the pull-up prompt until changeMoreStatus is called.
     */
    private int mLoadMoreStatus = 0;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;

    public static final int NO_LOAD_MORE = 2;

    Context mContext;//上下文对象
    LayoutInflater mInflater;//布局加载器
    /**
     * Holds records only; the footer has no entry here, so adapter position equals list index for
     * every record row.
     */
    List<SignData> mDatas;

    public SignDetailItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    //日期字符串转Date
    Date getDateWithDateString(String dateTimeString) throws ParseException {
        // Parses the full timestamp; a string not in this pattern throws ParseException, which
        // onBindViewHolder catches.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(dateTimeString);
        return date;
    }

    //创建viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType, which yields only these two values, so the
        // final null return is not reached that way.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_signdetail_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);

            return new FooterViewHolder(view);
        }
        return null;
    }


    //绑定viewholder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            //绑定数据
            SignData data = mDatas.get(position);
            // Output pattern for the date label: the parsed timestamp keeps only year, month and
            // day, separated by dots.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date date = getDateWithDateString(data.getSignInDate());
                itemHolder.signDetailTimeTv.setText(format.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                // Blanking the text keeps a recycled holder from showing the date of the row it
                // displayed before.
                itemHolder.signDetailTimeTv.setText("");
            }
            // Only the exact string "false" counts as unsigned; any other flag value, including a
            // different case, shows as signed. The same rule repeats for the other three slots.
            if (data.getAmSignIn().getSignFlag().equals("false")) {
                itemHolder.amInTv.setText("未签");
                itemHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemHolder.amInTv.setText("已签");
                itemHolder.amInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getAmSignOut().getSignFlag().equals("false")) {
                itemHolder.amOutTv.setText("未签");
                itemHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemHolder.amOutTv.setText("已签");
                itemHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getPmSignIn().getSignFlag().equals("false")) {
                itemHolder.pmInTv.setText("未签");
                itemHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemHolder.pmInTv.setText("已签");
                itemHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getPmSignOut().getSignFlag().equals("false")) {
                itemHolder.pmOutTv.setText("未签");
                itemHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                itemHolder.pmOutTv.setText("已签");
                itemHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // The footer binds from the current status; changeMoreStatus notifies the whole
            // adapter, so the footer picks up a new state on its next bind.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("正加载更多...");
                    break;

                // GONE rather than INVISIBLE, so the footer row takes no space when there is
                // nothing more to load.
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * 数据的绑定显示
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        TextView signDetailTimeTv;//时间
        TextView amInTv;//状态
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            signDetailTimeTv = (TextView) itemView.findViewById(R.id.signDetailTimeTv);
            amInTv = (TextView) itemView.findViewById(R.id.amInDetailTv);
            amOutTv = (TextView) itemView.findViewById(R.id.amOutDetailTv);
            pmInTv = (TextView) itemView.findViewById(R.id.pmInDetailTv);
            pmOutTv = (TextView) itemView.findViewById(R.id.pmOutDetailTv);

        }
    }

    /**
     * 底部加载
     */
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

    //最后一个位置为底部加载视图，其余为数据项
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 records getItemCount is 4, so position 3 (3 + 1
        // == 4) is TYPE_FOOTER and positions 0 to 2 are records.
        if ((position + 1) == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public void AddHeaderItem(List<SignData> list) {
        // Replaces rather than prepends: the list is cleared first, so inserting at index 0 simply
        // fills it with the new page.
        mDatas.clear();
        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<SignData> list) {
        // Appends after the existing records; the footer stays last because its position is
        // counted from mDatas.size().
        mDatas.addAll(mDatas.size(), list);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        // Pass PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; the footer switch has no default,
        // so any other value sets nothing on the footer views.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    //多出的一项为底部加载视图
    @Override
    public int getItemCount() {
        // One more than the record count for the footer, so an empty list still yields 1 row
        // showing only the footer.
        return mDatas.size() + 1;
    }
}
