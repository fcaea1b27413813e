/*
 * Shows a learner's study record for one chosen year: course counts, credits, exam figures and an
 * assessment status fetched from a summary endpoint. onCreate binds the views, builds a
 * fourteen-entry year list for the picker and calls GetYearList. That request's async callback
 * parses the response into a HistorySummaryBean and hands it to updateData, which fills the labels
 * and loads the avatar. The field currentYear is the shared state: the picker writes it, and every
 * request, from pull-to-refresh or the confirm button, reads it. onResume recolours the header and
 * value labels according to the skin flag inherited from BaseActivity.
 */
package com.sytanix.yunnan.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.gyf.immersionbar.ImmersionBar;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.DateListAdapter;
import com.sytanix.yunnan.bean.DateBean;
import com.sytanix.yunnan.bean.HistorySummaryBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFileActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private TextView tvTestChooseLesson;
    private TextView tvTestFinishLesson;
    private TextView tvTestgetLessonScore;
    private TextView tvTestgetExamScore;
    private TextView tvSpeChooseLesson;
    private TextView tvSpeFinishLesson;
    private TextView tvChinaChooseLesson;
    private TextView tvChinaFinishLesson;
    private TextView tvChinagetLessonScore;
    private TextView tvChinagetExamScore;
    private TextView tvChinagetScore;
    private TextView tvSelectChooseLesson;
    private TextView tvSelectFinishLesson;
    private TextView tvSelectgetLessonScore;
    private TextView tvSelectgetExamScore;
    private TextView tvRequireChooseLesson;
    private TextView tvRequireFinishLesson;
    private TextView tvRequiregetLessonScore;
    private TextView tvRequiregetExamScore;
    /**
     * Bound in initView to the same view id as myAvatarIv, so both fields point at one avatar
     * widget; updateData only uses myAvatarIv.
     */
    private CircleImageView circleImageView;
    private TextView personalUserNameTv;
    private TextView tvWork;
    private ImageView ivState;
    private TextView tvSelectLessonCount;
    private TextView tvClassFinishCount;
    private TextView tvUnfinishClassCount;
    private TextView tcExamCount;
    private TextView tvTotalScore;
    private TextView tvRequireTotalScore;
    private TextView tvRequireRequireScore;
    private LinearLayout llzwy;

    private TextView tvExamState;

    private CircleImageView myAvatarIv;

    private SwipeRefreshLayout refresh;
    private RelativeLayout rlTop;

    private  LinearLayout yearll;

    private FrameLayout llParent;
    private PopupWindow popWindow;
    private TextView tvYear;
    private LinearLayoutManager linearLayoutManager;
    private DateListAdapter dateListAdapter;
    /**
     * Year entries for the picker, built once in initView and reused by every popup; their select
     * flags persist between popups.
     */
    private List<DateBean> dateBeanList;

    /**
     * Year sent as the request parameter; it holds its initial value until the user taps a year in
     * the picker, and is not derived from the calendar.
     */
    private String currentYear="2023";

    /**
     * Views must be bound by initView before initData runs, because the request callback writes
     * into them and stops the refresh spinner.
     */
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_file);
        // Makes the status bar transparent with light icons and lets content draw beneath it, so
        // the top layout sits under the status bar.
        ImmersionBar.with(this).transparentBar().statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.touming).init();
        // Registers this activity in the application-wide activity list kept by MyApplication.
        MyApplication.activityList.add(this);
        initView();
        initData();
    }
    private void initData() {
        GetYearList();
    }

    private void initView() {
        yearll=findViewById(R.id.yearll);
        llzwy = findViewById(R.id.llzwy);

        tvExamState = findViewById(R.id.tvExamState);

        myAvatarIv = findViewById(R.id.myAvatarIv);
        rlTop = findViewById(R.id.rlTop);
        tvYear  = findViewById(R.id.tvYear);

        dateBeanList=new ArrayList<>();
        llParent = findViewById(R.id.llParent);
        rl_back =  findViewById(R.id.rl_back);
        tvTestChooseLesson =  findViewById(R.id.tvTestChooseLesson);
        tvTestFinishLesson =  findViewById(R.id.tvTestFinishLesson);
        tvTestgetLessonScore =  findViewById(R.id.tvTestgetLessonScore);
        tvTestgetExamScore =  findViewById(R.id.tvTestgetExamScore);
        tvSpeChooseLesson =  findViewById(R.id.tvSpeChooseLesson);
        tvSpeFinishLesson =  findViewById(R.id.tvSpeFinishLesson);
        tvChinaChooseLesson =  findViewById(R.id.tvChinaChooseLesson);
        tvChinaFinishLesson =  findViewById(R.id.tvChinaFinishLesson);
        tvChinagetLessonScore =  findViewById(R.id.tvChinagetLessonScore);
        tvChinagetExamScore =  findViewById(R.id.tvChinagetExamScore);
        tvChinagetScore =  findViewById(R.id.tvChinagetScore);
        tvSelectChooseLesson =  findViewById(R.id.tvSelectChooseLesson);
        tvSelectFinishLesson =  findViewById(R.id.tvSelectFinishLesson);
        tvSelectgetLessonScore =  findViewById(R.id.tvSelectgetLessonScore);
        tvSelectgetExamScore =  findViewById(R.id.tvSelectgetExamScore);
        tvRequireChooseLesson =  findViewById(R.id.tvRequireChooseLesson);
        tvRequireFinishLesson =  findViewById(R.id.tvRequireFinishLesson);
        tvRequiregetLessonScore =  findViewById(R.id.tvRequiregetLessonScore);
        tvRequiregetExamScore =  findViewById(R.id.tvRequiregetExamScore);
        circleImageView =  findViewById(R.id.myAvatarIv);
        personalUserNameTv =  findViewById(R.id.personalUserNameTv);
        tvWork =  findViewById(R.id.tvWork);
        ivState =  findViewById(R.id.ivState);
        tvSelectLessonCount =  findViewById(R.id.tvSelectLessonCount);
        tvClassFinishCount =  findViewById(R.id.tvClassFinishCount);
        tvUnfinishClassCount =  findViewById(R.id.tvUnfinishClassCount);
        tcExamCount =  findViewById(R.id.tvExamCount);
        tvTotalScore =  findViewById(R.id.tvTotalScore);
        tvRequireTotalScore =  findViewById(R.id.tvRequireTotalScore);
        tvRequireRequireScore =  findViewById(R.id.tvRequireRequireScore);

        refresh = findViewById(R.id.refresh);
        // Pull-to-refresh repeats the request for whatever year is currently in currentYear; the
        // spinner is stopped in both callback branches.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetYearList();
            }
        });
        rl_back.setOnClickListener(v -> finish());

        // Builds descending year labels with the 年 suffix: if the calendar year is Y, entries run
        // from Y down to Y-13, all unselected.
        int year = Calendar.getInstance().get(Calendar.YEAR);//当前年
        for(int i=0;i<14;i++) {
            dateBeanList.add(new DateBean(year+"年",false));
            year--;
        }

        yearll.setOnClickListener(v -> selectDate());

    }

    /**
     * Posts UserID, year and a fixed type value asynchronously; the response is handled on the
     * callback, not returned. The head map stays empty, so no extra headers are added.
     */
    public void GetYearList() {
        Map<String, String> map = new HashMap<>();
        Map<String, String> head = new HashMap<>();
        try {
            // The return value of this call is not used; the plain username is what goes into the
            // parameters.
            Operator.getInstance().encrypt(User.getInstance().getUsername());
            map.put("UserID",User.getInstance().getUsername());
            map.put("year", currentYear);
            map.put("type", "shengji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder()
                .build(MyFileActivity.this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.portal.example/ipad/default.aspx?method=GetHistorySummary")
                                .addHeads(head)
                                .addParams(map)
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // Stops the spinner before parsing, so it ends even when the
                                // parsing below throws.
                                refresh.setRefreshing(false);
                                String result = info.getRetDetail();
                                // The body is parsed into a JSONObject and serialised again before
                                // mapping; if the body is not valid JSON this constructor throws
                                // and updateData is never reached.
                                JSONObject jsonObject = new JSONObject(result);
                                String jsonResp = jsonObject.toString();
                                HistorySummaryBean bean = (HistorySummaryBean) JsonUitl.stringToObject(jsonResp, HistorySummaryBean.class);
                                updateData(bean);
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                refresh.setRefreshing(false);
                            }
                        });
    }



    @Override
    public void intBaseData() {
        // Tells BaseActivity which view is the header, read back through resid in onResume to
        // apply the skin background.
        resid = R.id.headRl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        View view = findViewById(resid);
        if (isSkinDefault) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.file_bg));
            rlTop.setBackgroundResource(R.mipmap.bg_top_red);
            tvTotalScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvRequireChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvRequireFinishLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvRequiregetLessonScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvRequiregetExamScore.setTextColor(getResources().getColor(R.color.text_orange));

            tvSelectChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvSelectFinishLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvSelectgetLessonScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvSelectgetExamScore.setTextColor(getResources().getColor(R.color.text_orange));

            tvChinaChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvChinaFinishLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvChinagetLessonScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvChinagetExamScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvChinagetScore.setTextColor(getResources().getColor(R.color.text_orange));

            tvSpeChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvSpeFinishLesson.setTextColor(getResources().getColor(R.color.text_blue));

            tvTestChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvTestFinishLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvTestgetLessonScore.setTextColor(getResources().getColor(R.color.text_orange));
            tvTestgetExamScore.setTextColor(getResources().getColor(R.color.text_orange));

        } else {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.file_bg_dark));
            rlTop.setBackgroundResource(R.mipmap.bg_top_dark);
            tvTotalScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvRequireChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvRequireFinishLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvRequiregetLessonScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvRequiregetExamScore.setTextColor(getResources().getColor(R.color.text_orange_dark));

            tvSelectChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvSelectFinishLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvSelectgetLessonScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvSelectgetExamScore.setTextColor(getResources().getColor(R.color.text_orange_dark));

            tvChinaChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvChinaFinishLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvChinagetLessonScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvChinagetExamScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvChinagetScore.setTextColor(getResources().getColor(R.color.text_orange_dark));

            tvSpeChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvSpeFinishLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));

            tvTestChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvTestFinishLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvTestgetLessonScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvTestgetExamScore.setTextColor(getResources().getColor(R.color.text_orange_dark));
        }
    }

    public void updateData(HistorySummaryBean bean){
        // Uses a constant-first comparison, so a null flag hides the section the same way as any
        // other value than "1".
        if ("1".equals(User.getInstance().getIszwy())) {
            llzwy.setVisibility(View.VISIBLE);
        } else {
            llzwy.setVisibility(View.GONE);
        }
        personalUserNameTv.setText(bean.getUserName());
        tvWork.setText("用户名："+bean.getUserId());

        // Values go straight from bean getters into setText without formatting, so the text shown
        // is exactly what the server sent.
        tvSelectLessonCount.setText(bean.getCourseCount());
        tvClassFinishCount.setText(bean.getCourseDoneCount());
        tvUnfinishClassCount.setText(bean.getCourseUnDoneCount());
        tcExamCount.setText(bean.getExamTimes());
        String batchstatus = bean.getBatchstatus();
        tvTotalScore.setText(bean.getTotalCredit());
        // The requirement labels are a fixed prefix followed by the server value, concatenated
        // as-is.
        tvRequireTotalScore.setText("要求总学分"+bean.getTotal_credit());
        tvRequireRequireScore.setText("要求必修学分"+bean.getRequired_credit());
        tvRequireChooseLesson.setText(bean.getCourseRequiredCount());
        tvRequireFinishLesson.setText(bean.getCourseRequiredCompleteCount());
        tvRequiregetLessonScore.setText(bean.getCourseRequiredCredit());
        tvRequiregetExamScore.setText(bean.getCourseRequiredExam());

        tvSelectChooseLesson.setText(bean.getCourseElectiveCount());
        tvSelectFinishLesson.setText(bean.getCourseElectiveCompleteCount());
        tvSelectgetLessonScore.setText(bean.getCourseElectiveCredit());
        tvSelectgetExamScore.setText(bean.getCourseElectiveExam());

        tvChinaChooseLesson.setText(bean.getZWYTOPICCount());
        tvChinaFinishLesson.setText(bean.getZWYCOURSECount());
        tvChinagetLessonScore.setText(bean.getZWYTOPIC());
        tvChinagetExamScore.setText(bean.getZWYCOURSE());
        tvChinagetScore.setText(bean.getZWYCredit());

        tvSpeChooseLesson.setText(bean.getAppointZTB());
        tvSpeFinishLesson.setText(bean.getPassZTB());

        tvTestChooseLesson.setText(bean.getSUM_ALLscore());
        tvTestFinishLesson.setText(bean.getAvgAllScore());
        tvTestgetLessonScore.setText(bean.getPersionSum());
        tvTestgetExamScore.setText(bean.getAvgPersionScore());

        // Two known status texts show the pass or fail icon plus the status label; any other
        // value, including null, hides both.
        if("通过考核".equals(batchstatus)){
            ivState.setImageResource(R.mipmap.icon_top_pass);
            ivState.setVisibility(View.VISIBLE);
            tvExamState.setVisibility(View.VISIBLE);
        }else if("未通过考核".equals(batchstatus)){
            ivState.setImageResource(R.mipmap.icon_top_unpass);
            ivState.setVisibility(View.VISIBLE);
            tvExamState.setVisibility(View.VISIBLE);
        }else{
            // The fail icon is still assigned here even though the view is hidden, so it is what
            // appears if a later branch makes it visible without setting an image.
            ivState.setImageResource(R.mipmap.icon_top_unpass);
            ivState.setVisibility(View.GONE);
            tvExamState.setVisibility(View.GONE);
        }

        RequestOptions options = new RequestOptions();
        // The current avatar drawable is the placeholder so the image does not blank out while
        // reloading; on load error the default photo icon is shown.
        options.error(R.mipmap.icon_photo).placeholder(myAvatarIv.getDrawable());
        // A signature from the current time gives each load a new cache key, so the photo is
        // fetched again on every update rather than served from Glide's cache.
        options.signature(new ObjectKey(System.currentTimeMillis()));
        // The photo path from User is appended to the portal host, so it is expected to start with
        // a slash.
        Glide.with(MyFileActivity.this)
                .load("https://www.portal.example" +User.getInstance().getUserPhoto())
                .apply(options)
                .into(myAvatarIv);
    }

    /**
     * A new popup and adapter are built on each call; only the year list is shared between calls.
     */
    private void selectDate() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_select_date, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the popup close on outside touch; colour 0 is fully
        // transparent.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Dims the activity while the popup is open; the dismiss listener below restores full
        // opacity.
        darkenBackgroud(0.4f);
        RecyclerView rvDate = popView.findViewById(R.id.rvDate);
        TextView tvConfirm = popView.findViewById(R.id.tvConfirm);
        dateListAdapter = new DateListAdapter(this);
        linearLayoutManager = new LinearLayoutManager(MyFileActivity.this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvDate.setLayoutManager(linearLayoutManager);
        rvDate.setAdapter(dateListAdapter);

        // The label text is matched by substring against entries such as a year followed by 年, so
        // a label holding just the year selects that entry.
        String currDate=tvYear.getText().toString();
        //默认选中当前显示的年份
        dateListAdapter.setSkinDe(isSkinDefault);
        if(isSkinDefault){
            tvConfirm.setTextColor(getResources().getColor(R.color.date_text_bg));
        }else{
            tvConfirm.setTextColor(getResources().getColor(R.color.date_text_dark));
        }
        // Resets every flag, so at most one entry is preselected when the label matches a single
        // year; if none matches, nothing is shown selected.
        for(int i=0;i<dateBeanList.size();i++){
            if(dateBeanList.get(i).getName().contains(currDate)){
                dateBeanList.get(i).setSelect(true);
            }else{
                dateBeanList.get(i).setSelect(false);
            }
        }
        dateListAdapter.setNewData(dateBeanList);

        dateListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Strips the 年 suffix to get the bare year string and stores it at once, before
            // confirm is pressed.
            currentYear = dateBeanList.get(position).getName().replace("年", "");
            //单选
            for (int i = 0; i < dateBeanList.size(); i++) {
                if (position == i) {
                    dateBeanList.get(i).setSelect(true);
                } else {
                    dateBeanList.get(i).setSelect(false);
                }
            }
            dateListAdapter.setNewData(dateBeanList);
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackgroud(1f);
            }
        });
        popWindow.setOutsideTouchable(true);
        // Focusable lets the popup take touches and back presses; with outside touch enabled,
        // tapping outside dismisses it and triggers the dim reset.
        popWindow.setFocusable(true);
        popWindow.showAtLocation(llParent, Gravity.BOTTOM, 0, 0);
        // Confirm updates the visible year label, closes the popup, shows the spinner, then
        // requests data for currentYear; the spinner is cleared in the request callback.
        tvConfirm.setOnClickListener(v ->  {
            tvYear.setText(currentYear);
            popWindow.dismiss();
            refresh.setRefreshing(true);
            GetYearList();
            });
    }

    /**
     * Changes the alpha of the whole activity window, not a separate overlay; 0.4 darkens it and 1
     * restores it, and the dim flag is added on each call.
     */
    private void darkenBackgroud(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

}
