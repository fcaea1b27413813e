/*
 * Shows courses in a BaseQuickAdapter list and routes a tap on a row to the right player. convert
 * fills each row with the title, teacher, credit, selection badge, progress, type badge and cover.
 * On a tap, a course found in the local download store while the device is offline opens
 * PlayVideoActivity with the stored bean. Otherwise the tap is recorded in clickId and
 * clickposition, and toplayVideo reports it to the presenter before opening the player for the
 * course type.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.widget.RoundImageView;

import java.text.DecimalFormat;

public class ColumnListCourseAdapter extends BaseQuickAdapter<CourseBean, BaseViewHolder> {

    Context mContext;
    private DownCourseIndoDao downCourseIndoDao;
    /**
     * clickId and clickposition keep the course number and adapter position of the last row tapped
     * on the online path; the offline path leaves them unchanged.
     */
    public String clickId = "";
    public int clickposition;
    /**
     * Must be set through setCoursePresenter before any online tap, because toplayVideo calls it
     * without a null check.
     */
    CoursePresenter coursePresenter;

    public void setCoursePresenter(CoursePresenter coursePresenter) {
        this.coursePresenter = coursePresenter;
    }

    public ColumnListCourseAdapter(Context context, int selectType) {
        super(R.layout.layout_columncourse_item);
        mContext = context;
        downCourseIndoDao = new DownCourseIndoDao();
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, CourseBean courseInfo) {
        // The adapter position is read once at bind time and captured by the click listener below.
        int position = holder.getAdapterPosition();
        RoundImageView ivCourseInfo = holder.getView(R.id.fragment_CourseIv);
        TextView tvTitle = holder.getView(R.id.courseFragment_title);
        TextView tvAuthor = holder.getView(R.id.courseFragment_author);
        TextView tv_hour = holder.getView(R.id.courseFragment_credithour);
        TextView tv_Selected = holder.getView(R.id.courseFragment_selected);
        TextView tv_videoType = holder.getView(R.id.courseFragment_imagetype);
        LinearLayout mLinearLayout = holder.getView(R.id.courseFragment_Layout);
        TextView currentProgress = holder.getView(R.id.courseProgressTv);
        tvAuthor.setText("讲师:  " + courseInfo.getTeachername());
        tvTitle.setText(courseInfo.getCourse_Name());
        // The credit string is parsed as a double and shown with one decimal place, so "3" shows
        // "3.0学分" and ".5" shows "0.5学分".
        double hour = Double.parseDouble(courseInfo.getCourseTotal_credit());
        DecimalFormat df = new DecimalFormat("#0.0");
        String hourStr = df.format(hour);
        tv_hour.setText(hourStr + "学分");
        //显示选课状态
        if (courseInfo.getSelectIdentifier().equals("未选")) {
            tv_Selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
            tv_Selected.setText("未选");
        } else if (courseInfo.getSelectIdentifier().equals("已选")) {
            tv_Selected.setBackgroundColor(Color.parseColor("#00b4ff"));
            tv_Selected.setText("已选");
        } else {
            tv_Selected.setBackgroundColor(Color.parseColor("#00a900"));
            tv_Selected.setText("已完成");
        }
        //显示学习进度
        currentProgress.setText("进度:" + courseInfo.getCurrentProgress());
        //展示视频类型
        if ("mp4".equals(courseInfo.getCourseType())) {
            tv_videoType.setText("视频");
            tv_videoType.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            tv_videoType.setText("精品");
            tv_videoType.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else if ("h5".equals(courseInfo.getCourseType())) {
            tv_videoType.setText("H5");
            tv_videoType.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
        }
        //设置图片
        RequestOptions options = new RequestOptions();
        // The same fallback image shows while the cover loads and when loading fails.
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        Glide.with(mContext).load(courseInfo.getCourse_img()).apply(options).into(ivCourseInfo);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up a stored copy of this course in the download DAO by its course number.
                CourseBean info = downCourseIndoDao.findCourseInfo(courseInfo.getCourse_Number());
                // A network status of 0 or below counts as offline. A downloaded course's stored
                // bean goes to the player, at its first node.
                if (info != null && NetworkStatus.getNetWorkStatus(mContext) <= 0) {
                    Intent localIntent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    Bundle _Bundle = new Bundle();
                    _Bundle.putSerializable("info", info);
                    localIntent.putExtra("NODEPOSITION", 0);
                    localIntent.putExtras(_Bundle);
                    mContext.startActivity(localIntent);
                } else {
                    //点击课件保存click
                    clickId = courseInfo.getCourse_Number();
                    clickposition = position;
                    toplayVideo(courseInfo, position);
                }
            }
        });
    }

    /**
     * 跳转相应类型课件
     */
    private void toplayVideo(CourseBean mCourseInfo, int position) {
        coursePresenter.UpdateUserCourse(mCourseInfo.getCourse_Number(), "add", position);
        String courseType = mCourseInfo.getCourseType();
        if ("mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent localIntent = new Intent(mContext, PlayVideoActivity.class);
            localIntent.putExtra("CourseId", mCourseInfo.getCourse_Number());
            mContext.startActivity(localIntent);
        }
        if ("h5".equals(courseType)) {
            Intent localIntent = new Intent(mContext, PlayH5Activity.class);
            // A URL without "http" is treated as relative and gets the portal host prefixed, the
            // same rule ColumnListAdapter applies to cover images.
            if (mCourseInfo.getONLINE_URL().contains("http")) {
                localIntent.putExtra("url", mCourseInfo.getONLINE_URL());
            } else {
                localIntent.putExtra("url", ("https://www.learning-portal.example" + mCourseInfo.getONLINE_URL()));
            }
            localIntent.putExtra("CourseId", mCourseInfo.getCourse_Number());
            mContext.startActivity(localIntent);
        }
    }
}
