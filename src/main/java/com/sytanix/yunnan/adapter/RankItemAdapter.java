/*
 * Binds ranking rows from a list that AddHeaderItem replaces whole; the row count is the list
 * size, so an empty reply shows nothing.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking rows: place, name and credits.
 */
public class RankItemAdapter extends RecyclerView.Adapter<RankItemAdapter.ItemViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    LayoutInflater mInflater;
    /**
     * Elements are copied in on each replace, so the caller keeps its own list.
     */
    List<RankInfo> mDatas = new ArrayList<>();

    public RankItemAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the rows with items.
     */
    public void AddHeaderItem(List<RankInfo> items) {
        mDatas.clear();
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        RankInfo rankInfo = mDatas.get(position);
        // Converted to text first, because setText with an int would look the number up as a
        // string resource.
        holder.indexTv.setText(String.valueOf(rankInfo.getIndex()));
        holder.nameTv.setText(rankInfo.getName());
        holder.valueTv.setText(rankInfo.getValue());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up its three views once per row view, so binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView indexTv;
        TextView nameTv;
        TextView valueTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            indexTv = (TextView) itemView.findViewById(R.id.rank_indexTv);
            nameTv = (TextView) itemView.findViewById(R.id.rank_nameTv);
            valueTv = (TextView) itemView.findViewById(R.id.rank_valueTv);
        }
    }
}
