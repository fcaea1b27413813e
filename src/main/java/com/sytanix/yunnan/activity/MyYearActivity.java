/*
 * Builds a yearly study-summary screen for the logged-in user and lets the user save the top part
 * of it as a JPEG image. onCreate inflates the layout, binds every view in initView and then
 * starts three independent HTTP requests. The history summary fills the credit texts, the progress
 * bar and the lesson pie chart; the topic list fills the special-topic list and its pie chart; the
 * user info only shows or hides one section. Pull-to-refresh repeats the same three requests,
 * onResume recolours the views for the current skin, and the save button renders fltop into a
 * bitmap and writes it on a worker thread before asking the media scanner to index the file.
 */
package com.sytanix.yunnan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.gyf.immersionbar.ImmersionBar;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.DateListAdapter;
import com.sytanix.yunnan.adapter.MyYearAdapter;
import com.sytanix.yunnan.bean.DateBean;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.HistorySummaryBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.CircleImageView;
import com.sytanix.yunnan.widget.RoundedRectangleView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyYearActivity extends BaseActivity {
    private RecyclerView rvSpecial;
    private LinearLayoutManager linearLayoutManager;
    private MyYearAdapter myYearAdapter;

    /**
     * dateBeanList is created and given four unselected year labels in initView; popWindow and
     * dateListAdapter are not assigned anywhere in this class.
     */
    private PopupWindow popWindow;
    private DateListAdapter dateListAdapter;
    private List<DateBean> dateBeanList;
    private FrameLayout llParent,fltop;
    private CircleImageView myAvatarIv;
    private TextView tvUserName, tvRankYear, tvWin, tvClassFinishCont, tvFeedBackCount, tvSelectChooseLesson, tvAllStudyLesson, tvMostsStudyClass, tvYear;
    private TextView tvClassCount,szjj,tvddjbll,tvdxjy,tvkfyspx,tvzyhnl,tvztxx,tvszjj, xxqg;
    private PieChart pieChart, lessonPieChart;
    private RelativeLayout rlTop, rl_back;
    private SwipeRefreshLayout refresh;
private TextView home_czwycreditsTv,RequirementOne_mycredits, one_mycredits, two_mycredits;
private RoundedRectangleView home_regulationscredits_RoundedRectangleView;
    private View yearParentView,view1,view2,view3,view4,view5,view6;
    private LinearLayout llndkc,llndxf,llSpecial;
    /**
     * Sent as the year parameter by GetYearList and GetTopicList and printed in tvYear by
     * updateData; no code in this class changes it after it is initialised.
     */
    private int currentYear = 2023;
    private TextView tvsavePage;
    /**
     * Stays in its layout state until GetUserInfo's callback shows it (the server's flag is "1")
     * or hides it (any other value, including null).
     */
    private LinearLayout llzwy;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so that initView and onResume can look up views through it
        // instead of through the activity.
        yearParentView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_year, null, false);

        setContentView(yearParentView);
        // Makes the status bar transparent with light icons and lets the content draw underneath
        // it, because fitsSystemWindows is false.
        ImmersionBar immersionBar = ImmersionBar.with(this).transparentBar().statusBarDarkFont(false).fitsSystemWindows(false).statusBarColor(R.color.touming);
        immersionBar.init();
        MyApplication.activityList.add(this);

        // initView must run first, because the request callbacks started by initData write into
        // the view fields that it assigns.
        initView();
        initData();
    }

    private void initData() {

        // Each of the three requests updates its own views in its callback, so their completion
        // order does not change the final screen. Only GetYearList's callback stops the refresh
        // spinner.
        GetYearList();

        GetTopicList();

        GetUserInfo();
    }

    private void initView() {
        fltop = yearParentView.findViewById(R.id.fltop);
        tvsavePage = yearParentView.findViewById(R.id.tvsavePage);
        llzwy = yearParentView.findViewById(R.id.llzwy);
        home_czwycreditsTv = yearParentView.findViewById(R.id.home_czwycreditsTv);
        one_mycredits = yearParentView.findViewById(R.id.one_mycredits);
        two_mycredits = yearParentView.findViewById(R.id.two_mycredits);
        RequirementOne_mycredits = yearParentView.findViewById(R.id.RequirementOne_mycredits);
        home_regulationscredits_RoundedRectangleView = yearParentView.findViewById(R.id.home_regulationscredits_RoundedRectangleView);
        tvSelectChooseLesson = yearParentView.findViewById(R.id.tvSelectChooseLesson);
        rvSpecial = yearParentView.findViewById(R.id.rvSpecial);
        llSpecial = yearParentView.findViewById(R.id.llSpecial);
        myAvatarIv = yearParentView.findViewById(R.id.myAvatarIv);
        view1 = yearParentView.findViewById(R.id.view1);
        view2 = yearParentView.findViewById(R.id.view2);
        view3 = yearParentView.findViewById(R.id.view3);
        view4 = yearParentView.findViewById(R.id.view4);
        view5 = yearParentView.findViewById(R.id.view5);
        view6 = yearParentView.findViewById(R.id.view6);
        llndxf = yearParentView.findViewById(R.id.llndxf);
        llndkc = yearParentView.findViewById(R.id.llndkc);
        tvszjj = yearParentView.findViewById(R.id.tvszjj);
        szjj = yearParentView.findViewById(R.id.szjj);
        xxqg = yearParentView.findViewById(R.id.xxqg);
        tvdxjy = yearParentView.findViewById(R.id.tvdxjy);
        tvddjbll = yearParentView.findViewById(R.id.tvddjbll);
        tvkfyspx = yearParentView.findViewById(R.id.tvkfyspx);
        tvzyhnl = yearParentView.findViewById(R.id.tvzyhnl);
        tvztxx = yearParentView.findViewById(R.id.tvztxx);
        tvAllStudyLesson = yearParentView.findViewById(R.id.tvAllStudyLesson);
        tvMostsStudyClass = yearParentView.findViewById(R.id.tvMostsStudyClass);
        tvUserName = yearParentView.findViewById(R.id.tvUserName);
        tvRankYear = yearParentView.findViewById(R.id.tvRankYear);
        tvWin = yearParentView.findViewById(R.id.tvWin);
        tvClassFinishCont = yearParentView.findViewById(R.id.tvClassFinishCont);
        tvFeedBackCount = yearParentView.findViewById(R.id.tvFeedBackCount);
        tvClassCount = yearParentView.findViewById(R.id.tvClassCount);
        pieChart = yearParentView.findViewById(R.id.classPieChart);
        lessonPieChart = yearParentView.findViewById(R.id.lessonPieChart);
        rlTop = yearParentView.findViewById(R.id.rlTop);
        tvYear = yearParentView.findViewById(R.id.tvYear);

        dateBeanList = new ArrayList<>();
        llParent = yearParentView.findViewById(R.id.llParent);
        rl_back = yearParentView.findViewById(R.id.rl_back);
        refresh = yearParentView.findViewById(R.id.refresh);
        // A pull repeats all three requests. The spinner is cleared only when the summary request
        // succeeds or fails, so a slow topic or user-info reply can still be arriving after the
        // spinner has gone.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetYearList();
                GetTopicList();
                GetUserInfo();
            }
        });
        rl_back.setOnClickListener(v -> finish());

        // Builds four labels for consecutive years, each made of the number followed by the year
        // character and marked as not selected.
        int num = 2020;
        for (int i = 0; i < 4; i++) {
            dateBeanList.add(new DateBean(num + "年", false));
            num++;
        }
        tvsavePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                int width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
                // Captures fltop at its current on-screen size, so the button only works once the
                // layout has been measured.
                Bitmap bitmap = createBitmap2(fltop);

                saveBitmap(bitmap);
            }
        });

        // The adapter starts with no items; GetTopicList replaces its data through setNewData when
        // the server returns at least one topic.
        myYearAdapter = new MyYearAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rvSpecial.setLayoutManager(linearLayoutManager);
        rvSpecial.setAdapter(myYearAdapter);


    }
    /**
     * Posts the summary request with the username, the year and a fixed type string. If building
     * the parameters throws, the exception is printed and the request is still sent with whatever
     * parameters were already added.
     */
    public void GetYearList(){
        Map<String, String> params = new HashMap<>();
        Map<String, String> heads = new HashMap<>();
        try {
            Operator.getInstance().encrypt(User.getInstance().getUsername());
            params.put("UserID", User.getInstance().getUsername());
            params.put("year", currentYear + "");
            params.put("type", "shengji");
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.studyportal.example/ipad/default.aspx?method=GetHistorySummary").addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The spinner is cleared before any parsing, so it stops even when the body below
                // turns out to be malformed.
                refresh.setRefreshing(false);
                String ret = info.getRetDetail();
                // Going through JSONObject first makes a body that is not a JSON object fail with
                // a JSONException before the bean mapper sees it.
                JSONObject ja= new JSONObject(ret);
                HistorySummaryBean bean = (HistorySummaryBean) JsonUitl.stringToObject(ja.toString(),HistorySummaryBean.class);

                updateData(bean);
                // Both credit fields must be numeric strings; null throws NullPointerException and
                // empty or non-numeric text throws NumberFormatException. The cast truncates
                // toward zero, so "12.8" of a required "20.0" becomes progress 12 of max 20.
                double one = Double.parseDouble(bean.getCourseRequiredCredit());
                double two = Double.parseDouble(bean.getRequired_credit());
                home_regulationscredits_RoundedRectangleView.setMax((int)two);
                home_regulationscredits_RoundedRectangleView.setProgress((int)one);
                one_mycredits.setText(bean.getCourseRequiredCredit());
                two_mycredits.setText(bean.getCourseElectiveCredit());
                RequirementOne_mycredits.setText(bean.getRequired_credit());
                home_czwycreditsTv.setText(bean.getZWYCredit());
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                refresh.setRefreshing(false);

            }
        });
    }

    @Override
    public void intBaseData() {
        // resid identifies the header view that onResume looks up and gives a skin-specific
        // background.
        resid=R.id.headRl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        View viewById = yearParentView.findViewById(resid);
        tvszjj = yearParentView.findViewById(R.id.tvszjj);
        szjj = yearParentView.findViewById(R.id.szjj);
        xxqg = yearParentView.findViewById(R.id.xxqg);
        tvdxjy = yearParentView.findViewById(R.id.tvdxjy);
        tvddjbll = yearParentView.findViewById(R.id.tvddjbll);
        tvkfyspx = yearParentView.findViewById(R.id.tvkfyspx);
        tvzyhnl = yearParentView.findViewById(R.id.tvzyhnl);
        tvztxx = yearParentView.findViewById(R.id.tvztxx);
        // isSkinDefault picks the light or the dark resource set. Both branches set the same
        // views, so switching skins between resumes leaves none of them in the old colours.
        if (isSkinDefault) {
            tvsavePage.setBackground(getResources().getDrawable(R.drawable.background_button));
            viewById.setBackgroundDrawable(getResources().getDrawable(R.drawable.file_bg));

            tvSelectChooseLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvAllStudyLesson.setTextColor(getResources().getColor(R.color.text_blue));
            tvMostsStudyClass.setTextColor(getResources().getColor(R.color.text_blue));
            rlTop.setBackgroundResource(R.mipmap.my_year_banner);

            llndkc.setBackgroundResource(R.mipmap.year_title_bg);
            llndxf.setBackgroundResource(R.mipmap.year_title_bg);

            tvszjj.setTextColor(getResources().getColor(R.color.text_orange));
            szjj.setTextColor(getResources().getColor(R.color.text_orange));
            xxqg.setTextColor(getResources().getColor(R.color.text_orange));
            tvdxjy.setTextColor(getResources().getColor(R.color.text_orange));
            tvddjbll.setTextColor(getResources().getColor(R.color.text_orange));
            tvkfyspx.setTextColor(getResources().getColor(R.color.text_orange));
            tvzyhnl.setTextColor(getResources().getColor(R.color.text_orange));
            tvztxx.setTextColor(getResources().getColor(R.color.text_orange));

            view1.setBackgroundColor(getResources().getColor(R.color.text_orange));
            view2.setBackgroundColor(getResources().getColor(R.color.text_orange));
            view3.setBackgroundColor(getResources().getColor(R.color.text_orange));
            view4.setBackgroundColor(getResources().getColor(R.color.text_orange));
            view5.setBackgroundColor(getResources().getColor(R.color.text_orange));
            view6.setBackgroundColor(getResources().getColor(R.color.text_orange));
            tvClassFinishCont.setTextColor(getResources().getColor(R.color.text_orange));
            myAvatarIv.setBorderColor(getResources().getColor(R.color.light_red));
        } else {
            tvsavePage.setBackground(getResources().getDrawable(R.drawable.background_button_dark));
            viewById.setBackgroundDrawable(getResources().getDrawable(R.drawable.file_bg_dark));
            tvSelectChooseLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvAllStudyLesson.setTextColor(getResources().getColor(R.color.text_blue_dark));
            tvMostsStudyClass.setTextColor(getResources().getColor(R.color.text_blue_dark));
            rlTop.setBackgroundResource(R.mipmap.my_year_banner_dark);
            llndkc.setBackgroundResource(R.mipmap.year_title_dark_bg);
            llndxf.setBackgroundResource(R.mipmap.year_title_dark_bg);

            tvszjj.setTextColor(getResources().getColor(R.color.text_orange_dark));
            szjj.setTextColor(getResources().getColor(R.color.text_orange_dark));
            xxqg.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvdxjy.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvddjbll.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvkfyspx.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvzyhnl.setTextColor(getResources().getColor(R.color.text_orange_dark));
            tvztxx.setTextColor(getResources().getColor(R.color.text_orange_dark));

            view1.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            view2.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            view3.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            view4.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            view5.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            view6.setBackgroundColor(getResources().getColor(R.color.text_orange_dark));
            tvClassFinishCont.setTextColor(getResources().getColor(R.color.text_orange_dark));
            myAvatarIv.setBorderColor(getResources().getColor(R.color.head_dark));

        }

    }

    /**
     * Fills the summary texts and then works out the most-studied category and the lesson total
     * from five category counts. All five must parse as doubles, or this method throws before the
     * chart is drawn.
     */
    public void updateData(HistorySummaryBean bean) {
        tvUserName.setText(bean.getUserName());
        tvRankYear.setText(bean.getCreditRange());
        tvWin.setText(bean.getCreditRangeRate() + "%");

        tvClassFinishCont.setText(bean.getTotalCredit());
        tvFeedBackCount.setText(bean.getADVISECount());
        tvdxjy.setText(bean.getDxjy());
        tvddjbll.setText(bean.getLljy());
        tvkfyspx.setText(bean.getKfyspy());
        tvzyhnl.setText(bean.getZyhnl());
        tvztxx.setText(bean.getZspx());

        tvAllStudyLesson.setText(bean.getCourseCount());
        List<Double> num = new ArrayList<>();
        num.add(Double.parseDouble(bean.getDxjy()));
        num.add(Double.parseDouble(bean.getLljy()));
        num.add(Double.parseDouble(bean.getKfyspy()));
        num.add(Double.parseDouble(bean.getZyhnl()));
        num.add(Double.parseDouble(bean.getZspx()));

        // The search starts at -1, so a list of all zeros still picks index 0. Strict < keeps the
        // earliest index on ties: for 3, 5, 5, 1, 0 the result is index 1 with max 5, and allNum
        // is 14.
        double max = -1;
        double allNum = 0;
        int mostCount = 0;
        for (int i = 0; i < num.size(); i++) {
            if (max < num.get(i)) {
                mostCount = i;
                max = num.get(i);
            }

            allNum += num.get(i);
        }

        // The index follows the order in which the values were added to num. Index 4 falls to the
        // else branch, so the final label also covers any other value.
        if (mostCount == 0) {
            tvMostsStudyClass.setText("党性教育");
        } else if (mostCount == 1) {
            tvMostsStudyClass.setText("党的基本理论");
        } else if (mostCount == 2) {
            tvMostsStudyClass.setText("开放意识培养");
        } else if (mostCount == 3) {
            tvMostsStudyClass.setText("专业化能力");
        } else {
            tvMostsStudyClass.setText("知识培训");
        }

        // Using the current time as the signature gives each load a new cache key, so the avatar
        // is fetched again on every update. Keeping the current drawable as the placeholder avoids
        // a blank flash, and icon_photo is shown if the load fails.
        RequestOptions signature = new RequestOptions();
        signature.error(R.mipmap.icon_photo).placeholder(myAvatarIv.getDrawable());
        signature.signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this).load("https://www.studyportal.example" + User.getInstance().getUserPhoto()).apply(signature).into(myAvatarIv);
        tvYear.setText(currentYear + "");
        // The centre title is the total truncated to an int, so allNum 14.0 is shown as "14".
        iniPieChart(lessonPieChart, (int) allNum + "", "课程累计数量");
        // setLessData parses the same five fields with Integer.parseInt, so they must be
        // whole-number strings here, even though the double parsing above would accept "2.5".
        setLessData(6, 100, bean);

    }

    /**
     * Turns the chart into a non-rotating donut with title and description text in the hole and no
     * description or legend. Callers then supply the data through setLessData or setSpecialData.
     */
    public void iniPieChart(PieChart pieChart, String title, String desc) {
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterText(generateCenterSpannableText(title, desc));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(130);

        // The translucent ring has the same radius as the hole, so no translucent band shows
        // between the hole and the slices.
        pieChart.setHoleRadius(70f);
        pieChart.setTransparentCircleRadius(70f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setEntryLabelColor(Color.WHITE);

        // The two toggles cancel each other and leave the entry-label flag as it was; both data
        // setters later turn labels off explicitly.
        pieChart.setDrawEntryLabels(!pieChart.isDrawEntryLabelsEnabled());
        pieChart.setDrawEntryLabels(!pieChart.isDrawEntryLabelsEnabled());

        pieChart.setEntryLabelTextSize(12f);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

    }

    private SpannableString generateCenterSpannableText(String title, String desc) {
        String title1 = title + "\n";
        SpannableString s = new SpannableString(title1 + desc);
        s.setSpan(new RelativeSizeSpan(1.7f), 0, title.length(), 0);
        // Spans are half-open, and the three desc spans all end at s.length(). With title "12"
        // and desc "课程累计数量", s is "12\n课程累计数量" (9 chars): the 1.7x span covers 0–2, and the
        // style, gray and 1.2x spans cover 2–9.
        s.setSpan(new StyleSpan(Typeface.NORMAL), title.length(), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), title.length(), s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), title.length(), s.length(), 0);
        return s;
    }

    /**
     * Builds five unlabeled slices in the same category order that updateData uses, so each
     * category keeps the colour at its position in the list below.
     */
    private void setLessData(int count, float range, HistorySummaryBean bean) {

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(Integer.parseInt(bean.getDxjy()), ""));
        entries.add(new PieEntry(Integer.parseInt(bean.getLljy()), ""));
        entries.add(new PieEntry(Integer.parseInt(bean.getKfyspy()), ""));
        entries.add(new PieEntry(Integer.parseInt(bean.getZyhnl()), ""));
        entries.add(new PieEntry(Integer.parseInt(bean.getZspx()), ""));

        // The data set label is not shown, because iniPieChart disables the legend.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        ArrayList<Integer> colors = new ArrayList<>();


        colors.add(Color.parseColor("#FFA32F"));
        colors.add(Color.parseColor("#FF4E5A"));
        colors.add(Color.parseColor("#4E7CF2"));
        colors.add(Color.parseColor("#0ADAE8"));
        colors.add(Color.parseColor("#2EA2F5"));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        lessonPieChart.setData(data);

        // undo all highlights
        lessonPieChart.highlightValues(null);
        lessonPieChart.setDrawEntryLabels(false);
        // This flips each set's value-drawing flag instead of setting it, so whether values appear
        // depends on the flag's state when the set is created.
        for (IDataSet<?> set : lessonPieChart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());

        lessonPieChart.invalidate();
    }


    /**
     * Builds one slice per topic, labelled with the topic name. The library reuses the four
     * colours in order, so the fifth topic gets the first colour again.
     */
    private void setSpecialData(int count, float range, List<GetTopicListBean> getTopicListBeans) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < getTopicListBeans.size(); i++) {
            // An empty credit string counts as zero here, as the total in GetTopicList skips
            // empty credits.
            String credit = getTopicListBeans.get(i).getGetcoursecredit();
            entries.add(new PieEntry(TextUtils.isEmpty(credit) ? 0f : Float.parseFloat(credit), getTopicListBeans.get(i).getName()));

        }

        // As in setLessData, the label is never shown because the legend is off.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        ArrayList<Integer> colors = new ArrayList<>();


        colors.add(Color.parseColor("#2EA2F5"));
        colors.add(Color.parseColor("#FFA32F"));
        colors.add(Color.parseColor("#FF4E5A"));
        colors.add(Color.parseColor("#A16BE5"));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.setDrawEntryLabels(false);
        // This is the same flip as in setLessData, so the value text depends on the new set's
        // starting flag.
        for (IDataSet<?> set : pieChart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());

        pieChart.invalidate();

    }

    /**
     * Unlike GetYearList, this request sends the encrypted username. If encrypt throws, none of
     * the parameters are added and the request still goes out. Only page 1 with at most 100 topics
     * is requested.
     */
    public void GetTopicList() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> heads = new HashMap<>();
        try {

            String encrypt = Operator.getInstance().encrypt(User.getInstance().getUsername());
            params.put("USERID", encrypt);
            params.put("keyword", "");
            params.put("Type", "0");
            params.put("year", "" + currentYear);
            params.put("Page", "1");
            params.put("PageCount", "100");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.studyportal.example/ipad/default.aspx?method=GetTopicList").addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject ja = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                // getString throws if totalCount is missing. The server's total is shown as it is,
                // so it can be larger than the number of topics actually received.
                String totalCount = ja.getString("totalCount");
                List<GetTopicListBean> getTopicListBeans = (List<GetTopicListBean>) JsonUitl.stringToList(ja.getJSONArray("DataList").toString(), GetTopicListBean.class);
                // With a null or empty list the section is only hidden; the adapter, the counts
                // and the pie chart keep whatever the previous load put in them.
                if (getTopicListBeans != null && getTopicListBeans.size() > 0) {
                    llSpecial.setVisibility(View.VISIBLE);
                    myYearAdapter.setNewData(getTopicListBeans);
                    tvSelectChooseLesson.setText(totalCount);
                    // Empty credits are skipped and the others are summed: "2.5", "" and "3" give
                    // 5.5. Because a double is concatenated, the centre text always has a decimal,
                    // for example "6.0".
                    double a = 0;
                    for (int i = 0; i < getTopicListBeans.size(); i++) {
                        String getcoursecredit = getTopicListBeans.get(i).getGetcoursecredit();
                        if (!TextUtils.isEmpty(getcoursecredit)) {
                            a += Double.parseDouble(getcoursecredit);
                        }
                    }
                    tvClassCount.setText(totalCount);
                    iniPieChart(pieChart, a + "", "专题班累计学分");
                    setSpecialData(getTopicListBeans.size(), 100, getTopicListBeans);
                }else {
                    llSpecial.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }

    /**
     * Uses the library's default client with request type 1 instead of the builder used by the
     * other two requests. It sends the stored username, password and MAC address.
     */
    public void GetUserInfo() {
        Map<String, String> params = new HashMap<>();

        params.put("UserId", User.getInstance().getUsername());
        params.put("Password", User.getInstance().getUserPwd());
        params.put("mac", ImeiUtils.getAdresseMAC(this));
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.studyportal.example/ipad/default.aspx?method=GetUserInfo").addParams(params).setRequestType(1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String detail = info.getRetDetail();
                LogUtils.e("GetUserInfo", detail);
                JSONObject jasonObject = new JSONObject(detail);
                UserInfoBean userInfoBean = (UserInfoBean) JsonUitl.stringToObject(jasonObject.toString(), UserInfoBean.class);
                // Comparing from the literal side means a null flag simply hides the section
                // instead of throwing.
                if ("1".equals(userInfoBean.getIszwy())) {
                    llzwy.setVisibility(View.VISIBLE);
                } else {
                    llzwy.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });

    }

    /**
     * 生成长页面截图
     *
     * @param scrollView 需要截图的View对象
     * @param width      View 宽度
     * @param height     View 高度
     * @return Bitmap
     */
    public Bitmap generate(View scrollView, int width, int height) {
        // 测量需要截图的View的大小
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // EXACTLY specs force the view to exactly width by height, whatever its own layout
        // parameters are, and layout then places it at the origin so it draws from (0, 0).
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        scrollView.measure(widthSpec, heightSpec);
        scrollView.layout(0, 0, scrollView.getMeasuredWidth(), scrollView.getMeasuredHeight());

        // 创建一个Canvas对象，并将截图绘制到这个Canvas上
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first turns any transparent areas of the view white in the final image.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);

        return bitmap;
    }

    /**
     * One dialog field is shared by every save; each click creates a new dialog, and only the
     * newest is dismissed when its thread finishes.
     */
    private ProgressDialog progressDialog;

    /**
     * 获取屏幕 高度
     */
    public int getScreenHeight() {
        // Reads the activity's resources, whereas the save click handler reads the system-wide
        // Resources.
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕 宽度
     */
    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    /**
     * save Bitmap as JPEG to external storage
     * @param bitmap
     */
    private void saveBitmap(final Bitmap bitmap) {
        // The dialog is shown on the UI thread before the worker thread starts, and every exit
        // path of the thread dismisses it through runOnUiThread.
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        new Thread(() -> {
            File phoneFile = Environment.getExternalStorageDirectory();
            // The millisecond timestamp gives each save its own file name in the root of external
            // storage.
            String IMG_FILE_NAME = "yunnan" + System.currentTimeMillis() + ".jpg";
            final File file = new File(phoneFile, IMG_FILE_NAME);

            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // The image is written as JPEG at quality 90, so any transparency is lost;
                // createBitmap2 has already painted a white background underneath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtil.showToast("图片已保存到" + file.getAbsolutePath());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    ToastUtil.showToast("保存失败");
                });
                // Returning here means a failed write never reaches the media scanner call.
                return;
            }
            // Reached only after the file has been written and closed; the scan request is sent
            // from the worker thread.
            nofityGallery(file);
        }).start();
    }
    /**
     * 生成Bitmap
     */
    public  Bitmap createBitmap2(View view) {
        // Uses the view's current width and height. Bitmap.createBitmap throws
        // IllegalArgumentException if either is zero, so a view that has not been laid out cannot
        // be captured.
        Bitmap screenshot = Bitmap
                .createBitmap(
                        view.getWidth(),
                        view.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.drawColor(android.graphics.Color.WHITE);
        view.draw(c);
        return screenshot;
    }
    /**
     * 获取文件类型
     */
    public static String getMimeType(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String type = "text/plain";
        if (path != null) {
            try {
                mmr.setDataSource(path);
                type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException e) {
                return "text/plain";
            } catch (IllegalArgumentException e) {
                return "text/plain";
            } catch (RuntimeException e) {
                return "text/plain";
            }
        }
        return type;
    }

    /**
     * 插入到媒体库
     */
    public void nofityGallery(File file) {

            // Runs on the worker thread; it asks the media scanner to add the file to the gallery and
            // also broadcasts a scan request for the same file.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            // This action string is the value of Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, and the
            // file: Uri names the file that was just saved.
            Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scannerIntent.setData(Uri.fromFile(file));
            MyYearActivity.this.sendBroadcast(scannerIntent);
    }

    public void initSpecial() {
    }
}
