/*
 * Binds course rows for a list built on BaseRecyclerViewAdapter: each row shows the course image,
 * title, teacher, credit total, progress and a colored selection badge. loadData fills one row
 * from a CourseBean by looking up views by id, and getLayoutId names the row layout those ids
 * belong to.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.widget.RoundImageView;

import java.text.DecimalFormat;

public class SpecailCourseListAdapter extends BaseRecyclerViewAdapter<CourseBean> {
    Context mContext;
    private int status;

    /**
     * Stores the value and rebinds every row through notifyDataSetChanged.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public SpecailCourseListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void loadData(BaseViewHolder holder, final CourseBean bean, int position) {
        TextView titleTv = (TextView) holder.findViewById(R.id.homeCourseTitleTv);
        TextView creditTv = (TextView) holder.findViewById(R.id.homeCourseCreditTv);
        TextView nameTv = (TextView) holder.findViewById(R.id.homeCoursenameTv);
        TextView progressTv = (TextView) holder.findViewById(R.id.courseProgressTv);

        TextView selectTextView = (TextView) holder.findViewById(R.id.courseFragment_selected);

        RoundImageView courseIv = (RoundImageView) holder.findViewById(R.id.homeCourseIv);
        RequestOptions options = new RequestOptions();
        // The same image stands in while loading and on load failure, so a missing or broken
        // course_img URL still fills the image view.
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        Glide.with(mContext)
                .load(bean.getCourse_img())
                .apply(options)
                .into(courseIv);
        titleTv.setText(bean.getCourse_Name());
        // The teacher name gets the "讲师：" label; credits and progress are likewise shown as
        // received from the bean, each with a fixed label.
        nameTv.setText("讲师：" + bean.getTeachername());
        DecimalFormat df1 = new DecimalFormat("#0.0");
        creditTv.setText(bean.getCourseTotal_credit() + "学分");
        progressTv.setText("进度:" + bean.getCurrentProgress());

        //选课状态：未选 / 已选 / 其余视为已完成
        if (bean.getSelectIdentifier().equals("未选")) {
            selectTextView.setBackgroundColor(Color.parseColor("#bfbfbf"));
            selectTextView.setText("未选");
        } else if (bean.getSelectIdentifier().equals("已选")) {
            selectTextView.setBackgroundColor(Color.parseColor("#00b4ff"));
            selectTextView.setText("已选");
        } else {
            // Any identifier other than exactly "未选" or "已选" lands here and is shown as "已完成",
            // each of the three cases with its own background color.
            selectTextView.setBackgroundColor(Color.parseColor("#00a900"));
            selectTextView.setText("已完成");
        }


    }

    @Override
    public int getLayoutId() {
        // Row layout whose ids loadData looks up.
        return R.layout.layout_special_course_item;
    }


}
