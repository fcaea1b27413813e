/*
 * Binds test rows: each row reuses the home notice item layout and shows only the CourseBean title
 * with "测试" appended. setStatus stores a value and rebinds every row.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.CourseBean;

public class SpecailExamListAdapter extends BaseRecyclerViewAdapter<CourseBean> {
    Context mContext;
    private int status;

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public SpecailExamListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void loadData(BaseViewHolder holder, final CourseBean bean, int position) {
        TextView titleTv = (TextView) holder.findViewById(R.id.homeTitleTv);
        // The title gets the suffix, so a title "A" is shown as "A测试".
        titleTv.setText(bean.getTitle() + "测试");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_notice_item;
    }


}
