/*
 * Shows a course grid or list with title, teacher, credit and a cover image loaded through Glide.
 * Rows are recycled through a tagged holder, and changeDataAdapter swaps in a new list and
 * redraws.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class HomeCourseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CourseBean> courseInfoList;

    public HomeCourseAdapter(Context context, List<CourseBean> list) {
        this.context = context;
        this.courseInfoList = list;
        inflater = LayoutInflater.from(this.context);
    }
    @Override
    public int getCount() {
        return courseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer holoer;
        // Views are looked up once per inflated row and kept in the tag for recycled rows.
        if (convertView==null){
            holoer=new ViewHoloer();
            convertView=inflater.inflate(R.layout.layout_home_course_item,null);
            holoer.homeCourseTitleTv=(TextView) convertView.findViewById(R.id.homeCourseTitleTv);
            holoer.homeCourseCreditTv=(TextView) convertView.findViewById(R.id.homeCourseCreditTv);
            holoer.homeCoursenameTv=(TextView) convertView.findViewById(R.id.homeCoursenameTv);
            holoer.homeCourseIv=(RoundImageView) convertView.findViewById(R.id.homeCourseIv);
            convertView.setTag(holoer);
        }else{
            holoer= (ViewHoloer) convertView.getTag();
        }
        holoer.homeCourseTitleTv.setText(courseInfoList.get(position).getCourse_Name());
        holoer.homeCoursenameTv.setText(courseInfoList.get(position).getTeachername());
        // Credits are shown with exactly one decimal place, so "3" becomes "3.0" and "2.46"
        // becomes "2.5". A non-numeric credit throws NumberFormatException during binding.
        DecimalFormat format=new DecimalFormat("#0.0");
        holoer.homeCourseCreditTv.setText(format.format(Double.parseDouble(courseInfoList.get(position).getCourseTotal_credit()))+"学分");
        // The same fallback image is shown while loading and when the load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        // Loading into a recycled image view makes Glide drop that view's earlier request, so a
        // reused row does not show another course's cover.
        Glide.with(context).load(courseInfoList.get(position).getCourse_img()).apply(options).into(holoer.homeCourseIv);
        return convertView;
    }

    /**
     * Replaces the list reference and does not copy it; the next redraw reads the new list.
     */
    public void changeDataAdapter(List<CourseBean> dataList){
        this.courseInfoList = dataList;
        notifyDataSetChanged();
    }

     class ViewHoloer{
        TextView homeCourseTitleTv,homeCoursenameTv,homeCourseCreditTv;
        RoundImageView homeCourseIv;
    }
}
