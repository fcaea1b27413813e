/*
 * Binds course topics into rows through BaseQuickAdapter's convert hook, using the layout passed
 * to the constructor. Each row shows a cover loaded with Glide, the course count, the channel
 * name, the study and exam credits, and their sum.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.widget.RoundImageView;

import java.math.BigDecimal;
import java.util.List;

public class ColumnAdapter extends BaseQuickAdapter<GetCourseTopicListBean, BaseViewHolder> {
    private Context context;
    public ColumnAdapter(Context context, int layoutResId, @Nullable List<GetCourseTopicListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetCourseTopicListBean item) {
        RoundImageView ivTopCover = helper.getView(R.id.ivTopCover);
        TextView tvCount = helper.getView(R.id.tvCount);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvStudyScore = helper.getView(R.id.tvStudyScore);
        TextView tvExamScore = helper.getView(R.id.tvExamScore);
        TextView tvAllScore = helper.getView(R.id.tvAllScore);

        // No placeholder or error image is set, so the cover view is left unchanged while loading
        // and after a failed load.
        RequestOptions requestOptions = new RequestOptions();
        String url = item.getImgsrc();
        // Any imgsrc that contains "http" anywhere is used as-is. Other values get the portal host
        // prefixed, so "/img/a.jpg" becomes the host followed by "/img/a.jpg". A null imgsrc
        // throws NullPointerException.
        if (!url.contains("http")) {
            url = "https://www.portal.example" + url;
        }
        Glide.with(context).load(url).apply(requestOptions).into(ivTopCover);
        tvCount.setText("课件数量: " + item.getCoursecount());
        tvTitle.setText(item.getChannelname());
        tvStudyScore.setText(String.valueOf(item.getGetcoursecredit()));
        tvExamScore.setText(String.valueOf(item.getGetexamcredit()));
        // The total is added with BigDecimal and printed with toPlainString, so it never appears
        // in exponent notation.
        tvAllScore.setText(new BigDecimal(item.getGetcoursecredit()).add(new BigDecimal(item.getGetexamcredit())).toPlainString());

    }
}
