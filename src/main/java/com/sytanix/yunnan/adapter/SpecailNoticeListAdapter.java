/*
 * Binds notice rows, one per CourseBean, showing only its title in the home notice item layout,
 * the same layout SpecailExamListAdapter uses. setStatus stores a value and rebinds every row
 * through notifyDataSetChanged.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.CourseBean;

public class SpecailNoticeListAdapter extends BaseRecyclerViewAdapter<CourseBean> {
    Context mContext;
    private int status;

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }
    public SpecailNoticeListAdapter(Context context) {
        super(context);
        mContext=context;
    }
    @Override
    public void loadData(BaseViewHolder holder, final CourseBean bean, int position) {
        TextView titleTv = (TextView) holder.findViewById(R.id.homeTitleTv);
        titleTv.setText(bean.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_notice_item;
    }


}
