/*
 * Binds training-class rows from GetTopicListBean: each row shows a status badge chosen by
 * comparing the start and end times, the name, the training period as dates, course count,
 * enrolment, credits, a two-color result line and a certificate download button. A skin flag read
 * from shared preferences in the constructor picks the button background. Button clicks go to the
 * DownClickListener given to the constructor unless the result is "未合格". Images load through Glide
 * with a fallback image.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpecialListAdapter extends BaseRecyclerViewAdapter<GetTopicListBean> {

    public SharedPreferences sharedPreferences;
    private Context context;
    String NameType;
    private DownClickListener mListener;
    /**
     * Read once from "SKINSETTING" (default false) when the adapter is built; a later change to
     * that preference only shows in a newly built adapter.
     */
    public boolean isSkinDefault;

    public void setNameType(String s) {
        NameType = s;
    }

    public SpecialListAdapter(Context context, DownClickListener downClickListener) {
        super(context);
        this.context = context;
        mListener = downClickListener;
        // Preferences file named after the package plus "_preference", opened in multi-process
        // mode.
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS);

        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
    }

    /**
     * Receives a row's bean when its download button is clicked and the result is not "未合格".
     */
    public interface DownClickListener {
        public void downclickListener(GetTopicListBean itemData);
    }

    @Override
    public void loadData(BaseViewHolder holder, final GetTopicListBean itemData, int position) {
        RoundImageView circle_img = (RoundImageView) holder.findViewById(R.id.special_Iv);
        TextView specialStatusTv = (TextView) holder.findViewById(R.id.specialStatusTv);
        TextView specialNameTv = (TextView) holder.findViewById(R.id.specialNameTv);
        TextView specialTimeTv = (TextView) holder.findViewById(R.id.specialTimeTv);
        TextView specialcoursequantity = (TextView) holder.findViewById(R.id.special_coursequantity);
        TextView specialNumber = (TextView) holder.findViewById(R.id.special_Number);  //参学人数
        TextView CreditsTv = (TextView) holder.findViewById(R.id.specialTotalcredits);  //学分
        TextView ResultTv = (TextView) holder.findViewById(R.id.specialresult);   //完成情况
        TextView downloadTv = (TextView) holder.findViewById(R.id.down_certificate);  //下载证书

        // compareExamTime receives both bounds and their pattern; its result picks the badge
        // below.
        int i = TimeUtil.compareExamTime(itemData.getStarttime(), itemData.getEndtime(),
                "yyyy-MM-dd HH:mm:ss");
        // -1 shows "未开班", 1 shows "进行中", and any other result shows "已结束".
        if (i == -1) {
            specialStatusTv.setText("未开班");
            specialStatusTv.setBackgroundResource(R.drawable.weikaiban);
        } else if (i == 1) {
            specialStatusTv.setText("进行中");
            specialStatusTv.setBackgroundResource(R.drawable.jinxingzhong);
        } else {
            specialStatusTv.setText("已结束");
            specialStatusTv.setBackgroundResource(R.drawable.yijieshu);
        }
        specialNameTv.setText(itemData.getName());
        // Each bound is cut to its date part by getStringFromDate; a bound that fails to parse
        // becomes empty, leaving only "培训时间：", the tilde and the other date.
        specialTimeTv.setText("培训时间：" + getStringFromDate(itemData.getStarttime()) + "~" + getStringFromDate(itemData.getEndtime()));
        specialcoursequantity.setText("课件数量：" + itemData.getCoursecount());
        specialNumber.setText("参学人数：" + itemData.getBmnum());
        CreditsTv.setText("总  学  分：" + itemData.getCoursecredithour());
        String s = "完成情况：" + itemData.getResult();
        SpannableString sp = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan_s1 = new ForegroundColorSpan(Color.parseColor("#999999"));
        ForegroundColorSpan foregroundColorSpan_s2 = new ForegroundColorSpan(Color.parseColor("#B2000C"));
        // The label "完成情况：" is exactly 5 characters, so indices 0 to 5 color the label and 5 to
        // the end color the result; if the label text changes, these offsets must change with it.
        sp.setSpan(foregroundColorSpan_s1, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(foregroundColorSpan_s2, 5, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ResultTv.setText(sp);

        // A failed result gets the plain background; any other result, including null, gets the
        // red background in the variant matching the skin flag.
        if ("未合格".equals(itemData.getResult())) {
            downloadTv.setBackgroundResource(R.drawable.special_class_bg);
        } else {
            if (isSkinDefault) {
                downloadTv.setBackgroundResource(R.drawable.special_class_red_bg);
            } else {
                downloadTv.setBackgroundResource(R.drawable.special_class_red_bg_dark);
            }
        }

        // A new listener is set on every bind, so a recycled button always acts on the bean of the
        // row it currently shows.
        downloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is checked again at click time, so a failed row shows a toast instead
                // of calling the listener.
                if ("未合格".equals(itemData.getResult())) {
                    ToastUtil.showToast("考核未合格，暂不能下载证书");

                } else {
                    mListener.downclickListener(itemData);
                }


            }
        });

        //图片加载中及失败时显示
        RequestOptions options = new RequestOptions();
        // The same image fills the view while loading and when the image URL fails.
        options.placeholder(R.mipmap.px_item_bg);
        options.error(R.mipmap.px_item_bg);
        Glide.with(context)
                .load(itemData.getImg())
                .apply(options)
                .into(circle_img);
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"; on ParseException it prints the trace and
     * returns the initial empty string.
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
        return R.layout.layout_px_class_item;
    }


}
