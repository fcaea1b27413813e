/*
 * Binds the user's feedback messages: each row shows the message title, its creation day and a
 * reply state taken from the status string. loadData fills one row from an AdviseListBean, and
 * getStringFromDate trims the creation timestamp to its date.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.AdviseListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 我的留言适配器
 * */
public class StudentFeedbackListAdapter extends BaseRecyclerViewAdapter<AdviseListBean> {

    private Context context;
    String NameType;

    public void setNameType(String s) {
        NameType = s;
    }

    public StudentFeedbackListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadData(BaseViewHolder holder, final AdviseListBean bean, int position) {

        TextView studentfeedback_NameTv = (TextView) holder.findViewById(R.id.studentfeedback_NameTv);
        TextView studentfeedback_time = (TextView) holder.findViewById(R.id.studentfeedback_time);//时间

        ImageView studentfeedback_statuszhanshi = (ImageView) holder.findViewById(R.id.studentfeedback_statuszhanshi);  //回复状态的图标
        TextView studentfeedback_status = (TextView) holder.findViewById(R.id.studentfeedback_status);
        studentfeedback_NameTv.setText(bean.getTitle());
        // Status "0" maps to "待回复" and "1" to "已回复", each with its own icon; any other value
        // leaves the text and icon as this holder last bound them.
        if ("0".equals(bean.getStatus())) {
            studentfeedback_status.setText("待回复");
            studentfeedback_statuszhanshi.setImageResource(R.mipmap.daihuifu);
        } else if ("1".equals(bean.getStatus())) {
            studentfeedback_status.setText("已回复");
            studentfeedback_statuszhanshi.setImageResource(R.mipmap.yidu);
        }
        // A creation time that fails to parse yields an empty label.
        studentfeedback_time.setText(getStringFromDate(bean.getCreateTime()));
    }


    /**
     * Same conversion as in SpecialListAdapter: "yyyy-MM-dd HH:mm:ss" in, "yyyy-MM-dd" out, and an
     * empty string after printing the trace on ParseException.
     */
    private String getStringFromDate(String strDate) {
        String tempStr = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(strDate);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            tempStr = format1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempStr;
    }

    @Override
    public int getLayoutId() {
        // Row layout whose ids loadData looks up.
        return R.layout.item_studentfeedback;
    }

}
