/*
 * Binds course-topic beans into recycler rows: each row shows a cover image loaded with Glide, the
 * courseware count, the channel name, the course and exam credits with their sum, and the creation
 * year. loadData fills one row from one bean and uses getStringFromDate for the year, and
 * getLayoutId names the row layout it expects.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.bean.GetTopicListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ColumnListAdapter extends BaseRecyclerViewAdapter<GetCourseTopicListBean> {
    String NameType;
    private Context context;
    private ColumnListAdapter.DownClickListener mListener;

    public void setNameType(String nameType){
        this.NameType = nameType;
    }

    public ColumnListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadData(BaseViewHolder holder, GetCourseTopicListBean bean, int position) {
        ImageView imgCover = holder.findViewById(R.id.ivTopCover);
        TextView tvCount = holder.findViewById(R.id.tvCount);
        TextView tvTitle = holder.findViewById(R.id.tvTitle);

        TextView mTvGetcoursecredit = holder.findViewById(R.id.tvStudyScore);
        TextView mTvGetexamcredit = holder.findViewById(R.id.tvExamScore);
        TextView mTvsumcredit = holder.findViewById(R.id.tvAllScore);
        TextView mTv_nianfen = holder.findViewById(R.id.column_nian);

        String imgUrl;
        if (bean.getImgsrc().contains("http")) {
            imgUrl = bean.getImgsrc();
        } else {
            imgUrl = "https://www.learning-portal.example" + bean.getImgsrc();
        }
        Glide.with(context).load(imgUrl).into(imgCover);
        tvCount.setText("课件数量: " + bean.getCoursecount());
        tvTitle.setText(bean.getChannelname());
        mTvGetcoursecredit.setText(String.valueOf(bean.getGetcoursecredit()));
        mTvGetexamcredit.setText(String.valueOf(bean.getGetexamcredit()));
        // The total comes from parsing both credit strings as doubles, so "2.5" and "1" show
        // "3.5"; a non-numeric credit throws NumberFormatException here.
        mTvsumcredit.setText(String.valueOf(Double.parseDouble(bean.getGetcoursecredit()) + Double.parseDouble(bean.getGetexamcredit())));
        String nian = getStringFromDate(bean.getCreatetime());
        mTv_nianfen.setText(nian + "年");

    }

    /**
     * Reads a "yyyy/MM/dd HH:mm:ss" timestamp and reformats it to its four-digit year. If parsing
     * fails, the stack trace is printed and an empty string is returned, so the row then shows
     * only "年".
     */
    private String getStringFromDate(String dateStr) {
        String result = "";
        SimpleDateFormat sdf = null;

        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateStr);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
            result = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_column_item;
    }

    public interface DownClickListener {
        void downclickListener(GetTopicListBean info);
    }
}
