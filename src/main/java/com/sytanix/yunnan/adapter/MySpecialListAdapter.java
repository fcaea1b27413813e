/*
 * Binds each topic bean into a row of the activityt_mypx_class_item layout through the shared
 * BaseRecyclerViewAdapter, which calls getLayoutId for the row layout and loadData for each
 * position. loadData derives a status label and background from the start and end times. It then
 * fills the name, a date-only time range built by getStringFromDate, the earned credit over the
 * total credit, and the result text.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.yuyh.library.imgsel.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 我的专题列表Adapter
 */
public class MySpecialListAdapter extends BaseRecyclerViewAdapter<GetTopicListBean> {
    private Context context;
    String NameType;

    public MySpecialListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setNameType(String NameType) {
        this.NameType = NameType;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activityt_mypx_class_item;
    }

    @Override
    public void loadData(BaseViewHolder viewHolder, GetTopicListBean bean, int position) {
        TextView myspecialStatusTv = (TextView) viewHolder.findViewById(R.id.myspecialStatusTv);
        TextView myspecialNameTv = (TextView) viewHolder.findViewById(R.id.myspecialNameTv);
        TextView myspecial_detail_timeTv = (TextView) viewHolder.findViewById(R.id.myspecial_detail_timeTv);
        TextView myspecial_detail_assessmentTv = (TextView) viewHolder.findViewById(R.id.myspecial_detail_assessmentTv);
        TextView myspecial_detail_assessmentcreditsTv = (TextView) viewHolder.findViewById(R.id.myspecial_detail_assessmentcreditsTv);
        TextView myspecial_detail_totalcreditsTv = (TextView) viewHolder.findViewById(R.id.myspecial_detail_totalcreditsTv);

        // The pattern passed here matches the one getStringFromDate parses. Return values -1 and 1
        // each get their own label, and every other value lands in the ended branch.
        int type = TimeUtil.compareExamTime(bean.getStarttime(),bean.getEndtime(),"yyyy-MM-dd HH:mm:ss");
        if (type == -1){//未开班
            myspecialStatusTv.setText("未开班");
            myspecialStatusTv.setBackgroundResource(R.drawable.weikaiban);
        }else if (type == 1){//进行中
            myspecialStatusTv.setText("进行中");
            myspecialStatusTv.setBackgroundResource(R.drawable.jinxingzhong);
        } else {//已结束
            myspecialStatusTv.setText("已结束");
            myspecialStatusTv.setBackgroundResource(R.drawable.yijieshu);
        }


        myspecialNameTv.setText(bean.getName());
        // Each end loses its time of day and the two are joined by "~". An end that fails to parse
        // becomes empty, so the text can read as just "~" next to the other date.
        myspecial_detail_timeTv.setText(getStringFromDate(bean.getStarttime())+"~"+getStringFromDate(bean.getEndtime()));


        myspecial_detail_assessmentcreditsTv.setText(bean.getGetcoursecredit());
        // The leading " / " makes this view read as the denominator after the earned-credit view
        // set just above.
        myspecial_detail_totalcreditsTv.setText(" / "+bean.getCoursecredithour());
        myspecial_detail_assessmentTv.setText(bean.getResult());

    }

    /**
     * Parses the full date-time pattern and reformats the result as year-month-day. On
     * ParseException the trace is printed and control falls through to the empty-string return.
     */
    private String getStringFromDate(String date){
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat resultsdf = new SimpleDateFormat("yyyy-MM-dd");
            return  resultsdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }



}
