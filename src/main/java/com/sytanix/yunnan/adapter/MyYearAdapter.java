/*
 * Binds topic beans into activity_year_spic rows through BaseQuickAdapter, showing each name and
 * earned credit. Each row's background drawable is picked by its layout position from a fixed list
 * of four.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.GetTopicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年度考核适配器
 */
public class MyYearAdapter extends BaseQuickAdapter<GetTopicListBean, BaseViewHolder> {
    private Context context;
    private List<Integer> colors;

    public MyYearAdapter(Context context) {
        super(R.layout.activity_year_spic);
        this.context = context;
        colors = new ArrayList<>();
        colors.add(R.drawable.ztxx_bg);
        colors.add(R.drawable.dxjy_bg);
        colors.add(R.drawable.ddjbll_bg);
        colors.add(R.drawable.ztb4_bg);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetTopicListBean item) {
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvCredit = helper.getView(R.id.tvCredit);
        View view = helper.getView(R.id.v3);
        tvName.setText(item.getName());
        tvCredit.setText(item.getGetcoursecredit());
        // Positions 0 to 3 take the four drawables in order. Position 4 and later fall back to
        // ztxx_bg, the same drawable as position 0.
        view.setBackgroundResource(helper.getLayoutPosition() >= colors.size() ? R.drawable.ztxx_bg : colors.get(helper.getLayoutPosition()));
    }
}
