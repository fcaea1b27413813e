/*
 * Binds course entries into layout_columncourse_item rows through the base adapter's loadData
 * hook. Each row shows the teacher, the course name, the credits to one decimal place, a colored
 * selection badge and a cover loaded with Glide, with a fallback image.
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

public class ColumnCourseListAdapter extends BaseRecyclerViewAdapter<CourseBean>{

    private Context context;
    String NameType;

    public ColumnCourseListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setNameType(String name){
        NameType = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_columncourse_item;
    }

    @Override
    public void loadData(BaseViewHolder holder, CourseBean itemData, int position) {

        RoundImageView fragment_courseImg = (RoundImageView)holder.findViewById(R.id.fragment_CourseIv);
        TextView fragment_title = (TextView)holder.findViewById(R.id.courseFragment_title);
        TextView fragment_author = (TextView)holder.findViewById(R.id.courseFragment_author);
        TextView selected = (TextView)holder.findViewById(R.id.courseFragment_selected);
        TextView credithour = (TextView)holder.findViewById(R.id.courseFragment_credithour);

        fragment_author.setText("讲师:  "+itemData.getTeachername());
        fragment_title.setText(itemData.getCourse_Name());
        // "#0.0" always prints one decimal, and DecimalFormat rounds half-even. For example, "2"
        // becomes "2.0学分" and "1.25" becomes "1.2学分".
        DecimalFormat df = new DecimalFormat("#0.0");
        // A non-numeric credit string throws NumberFormatException, and a null one throws
        // NullPointerException. Either failure stops the binding of the row.
        double hour = Double.parseDouble(itemData.getCourseTotal_credit());
        credithour.setText(df.format(hour) +"学分");

        // "未选" gives a grey badge and "已选" a blue one. Any other text falls through to the green
        // "已完成" badge. A null identifier throws NullPointerException here.
        if(itemData.getSelectIdentifier().equals("未选")){
            selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
            selected.setText("未选");
        }else if (itemData.getSelectIdentifier().equals("已选")){
            selected.setBackgroundColor(Color.parseColor("#00b4ff"));
            selected.setText("已选");
        } else {
            selected.setBackgroundColor(Color.parseColor("#00a900"));
            selected.setText("已完成");
        }

        // video_no_img is shown while the cover loads and when it fails to load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.video_no_img);
        requestOptions.error(R.mipmap.video_no_img);

        Glide.with(context).load(itemData.getCourse_img()).apply(requestOptions).into(fragment_courseImg);

    }

}
