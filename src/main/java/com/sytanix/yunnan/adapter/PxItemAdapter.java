/*
 * Shows training classes followed by one load-more footer, which is always the last row. Callers
 * replace rows with AddHeaderItem, append pages with AddFooterItem, report paging state with
 * changeMoreStatus and mirror the filter panel with setIsShowScreen. Each of these redraws all
 * rows.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.PxbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Training classes with one footer row after them (the load-more prompt). While the filter panel
 * is shown the rows are dimmed.
 */
public class PxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    //上拉加载
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载
    public static final int LOADING_MORE = 1;
    //加载完成
    public static final int NO_LOAD_MORE = 2;

    /**
     * Holds one of the three status constants; only NO_LOAD_MORE hides the footer, and only
     * LOADING_MORE changes its text.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private boolean isShowScreen;
    private final LayoutInflater mInflater;
    /**
     * An own list: addAll copies the given elements in, so later changes to the caller's list are
     * not seen.
     */
    private final List<PxbInfo> mDatas = new ArrayList<>();

    public PxItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
        notifyDataSetChanged();
    }

    /**
     * The footer stays after clearing, so the list never has zero rows.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** Replaces the rows (first page). */
    public void AddHeaderItem(List<PxbInfo> items) {
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /** Appends the next page. */
    public void AddFooterItem(List<PxbInfo> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 classes the count is 4, so positions 0 to 2 are items and 3 + 1 == 4 marks 3 as
        // the footer; with no classes, position 0 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(mInflater.inflate(R.layout.load_more_footview_layout, parent, false));
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.layout_px_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the footer is last, an item's position indexes mDatas directly.
        if (holder instanceof ItemViewHolder) {
            PxbInfo info = mDatas.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.pxNameTv.setText(info.getTrainName());
            // Begin and end time are joined with a literal range word between them.
            itemHolder.pxTimeTv.setText(info.getBeginTime() + " 至 " + info.getEndTime());
            // Set on every bind, because recycled rows keep their alpha.
            itemHolder.itemView.setAlpha(isShowScreen ? 0.4f : 1f);
        } else {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // GONE removes the footer's content once everything is loaded; the row itself still
            // exists.
            footHolder.mLoadLayout.setVisibility(mLoadMoreStatus == NO_LOAD_MORE ? View.GONE : View.VISIBLE);
            // PULLUP_LOAD_MORE and any unknown value show the pull-up prompt.
            footHolder.mTvLoadText.setText(mLoadMoreStatus == LOADING_MORE ? "正加载更多..." : "上拉加载更多...");
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView pxNameTv;
        TextView pxTimeTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            pxNameTv = itemView.findViewById(R.id.pxNameTv);
            pxTimeTv = itemView.findViewById(R.id.pxTimeTv);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        LinearLayout mLoadLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }
}
