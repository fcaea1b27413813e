/*
 * Binds MyExamInfo rows into item_mynewexamlist cells through the loadData hook of
 * BaseRecyclerViewAdapter. Each cell gets the title, time limit, question count, highest score,
 * course name and a two-digit sequence number. Tapping the row's video area opens
 * PlayVideoActivity, passing the entry's course number as CourseId.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.MyExamInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyExamlListAdapter extends BaseRecyclerViewAdapter<MyExamInfo> {
    private Context context;
    String NameType;
    public MyExamlListAdapter(Context context) {
        super(context);
        this.context=context;
    }
    public void setNameType(String nameType){
        NameType=nameType;
    }
    @Override
    public void loadData(BaseViewHolder holder, final MyExamInfo itemData, final int position) {
        // Every bind looks up the child views again through the holder.
        TextView My_exam_fraction =(TextView) holder.findViewById(R.id.my_exam_fraction);
        TextView title = (TextView)holder.findViewById(R.id.my_exam_title);
        TextView time = (TextView)holder.findViewById(R.id.my_exam_time);
        TextView number=(TextView)holder.findViewById(R.id.my_exam_number);
        TextView TVCourseName = (TextView)holder.findViewById(R.id.courseName);
        TextView TVExamNumber = (TextView)holder.findViewById(R.id.tvExamNumber);
        RelativeLayout rlVideo = (RelativeLayout)holder.findViewById(R.id.rlVideo);

        //赋值
        title.setText(itemData.getExamTitle());
        // Units are added as text suffixes for minutes, questions and points. A time limit of 30
        // shows as "30分钟".
        time.setText(itemData.getTime_Limit() + "分钟");
        number.setText(itemData.getTheme_Count() + "题");
        My_exam_fraction.setText(itemData.getHighscore() + "分");
        TVCourseName.setText(itemData.getCourseName());
        // 序号补足两位
        if (position < 9) {
            TVExamNumber.setText("0" + (position + 1) + ".");
        } else {
            TVExamNumber.setText((position + 1) + ".");
        }
        // The handler captures this bind's itemData, so a tap opens the course of the row shown at
        // that moment.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("CourseId", itemData.getCoursenumber());
                context.startActivity(intent);
            }
        });
    }
    private  String getStringFromDate(String data){
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date= null;
        String dateStr="";
        try {
            date=sdf.parse(data);
            sdf=new SimpleDateFormat("yyyy-MM-dd");
            dateStr=sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_mynewexamlist;
    }
}
