/*
 * Shows one study topic passed in through the intent as a header (cover image, course count,
 * credits and an expandable intro) above a paged list of that topic's courses. initViews builds
 * the list, attaches the header and fills it from the intent extra. onResume, onRefresh and
 * onLoadMore each call getCourseInfoList, which posts the channel id and page number and merges
 * the JSON reply into the adapter. The listeners and the network callback share currentPage: a
 * refresh resets it to 1, a load-more raises it before the request, and a failed load-more lowers
 * it again. The course-presenter callback methods have empty bodies.
 */
package com.sytanix.yunnan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.ColumnListCourseAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.GetCourseTopicListBean;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.widget.ExpandTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnStudyActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack, ChnnelCallBack.UpdateCourseList, OnRefreshLoadMoreListener {

    ImageView ivTopCover;
    TextView cliumnstudy_number;
    TextView cliumnstudy_coursecredit;
    TextView cliumnstudy_examcredit;
    TextView cliumnstudy_totalcredit;
    ExpandTextView cliumnstudy_content;
    TextView cliumnstudy_name;

    LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<CourseBean> courseBeans;
    CoursePresenter coursePresenter;
    TextView titleTV;
    RelativeLayout backRat;
    private View head, emptyView;
    private ColumnListCourseAdapter mAdapter;
    GetCourseTopicListBean getCourseTopicListBean;
    String url;
    private int page = 1;
    private int ROWS = 10;
    /**
     * Page number of the latest request; the network callback compares its own page against this
     * before rolling it back.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_study);
        MyApplication.activityList.add(this);
        initViews();
        initPresenter();
    }


    private void initPresenter() {
        initData();
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
    }

    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> courseList) {
    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> bookInfos) {
    }

    @Override
    public void selectCourseSuccess(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the list always restarts from
        // page 1.
        currentPage = 1;
        // getCourseTopicListBean is set in initViews during onCreate, which runs before onResume.
        getCourseInfoList(getCourseTopicListBean.getChannelid() + "", currentPage);
    }

    @Override
    public void intBaseData() {
        resid = R.id.hearRl;
    }

    public void initViews() {
        // Inflated without a parent and kept, so the same view can go to setEmptyView on a failure
        // or on an empty first page.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_column, null);
        courseBeans = new ArrayList<>();
        // The activity is passed as both presenter callbacks it implements.
        coursePresenter = new CoursePresenter(this, this, this);
        mLinearLayoutManager = new LinearLayoutManager(ColumnStudyActivity.this, LinearLayoutManager.VERTICAL, false);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ColumnListCourseAdapter(this, R.layout.layout_columncourse_item);
        mAdapter.setCoursePresenter(coursePresenter);
        recyclerView.setAdapter(mAdapter);
        // Inflated against the RecyclerView for its layout params but not attached, because
        // addHeaderView puts it into the list.
        head = LayoutInflater.from(this).inflate(R.layout.activity_column_head, recyclerView, false);
        mAdapter.addHeaderView(head);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        /**
         * 专题接收
         */
        getCourseTopicListBean = getIntent().getParcelableExtra("getCourseTopicListBean");
        Log.e("sx", "接受==" + getCourseTopicListBean.getImgsrc());

        /**
         * 给头部赋值
         */
        ivTopCover = head.findViewById(R.id.ivTopCover);
        cliumnstudy_name = head.findViewById(R.id.cliumnstudy_name);
        cliumnstudy_content = head.findViewById(R.id.cliumnstudy_content);
        cliumnstudy_coursecredit = head.findViewById(R.id.cliumnstudy_coursecredit);
        cliumnstudy_examcredit = head.findViewById(R.id.cliumnstudy_examcredit);
        cliumnstudy_totalcredit = head.findViewById(R.id.cliumnstudy_totalcredit);
        cliumnstudy_number = head.findViewById(R.id.cliumnstudy_number);
        // An image path that already contains "http" is used as is; any other path is prefixed
        // with the site host, so "/img/a.jpg" becomes the host followed by "/img/a.jpg".
        if (getCourseTopicListBean.getImgsrc().contains("http")) {
            url = getCourseTopicListBean.getImgsrc();
        } else {
            url = "https://www.study-portal.example" + getCourseTopicListBean.getImgsrc();
        }
        /**加载头部背景图片**/
        Glide.with(this).load(url).into(ivTopCover);
        cliumnstudy_number.setText("本专栏课程数量: " + getCourseTopicListBean.getCoursecount());
        cliumnstudy_coursecredit.setText(String.valueOf(getCourseTopicListBean.getGetcoursecredit()));
        cliumnstudy_examcredit.setText(String.valueOf(getCourseTopicListBean.getGetexamcredit()));
//        求和
        cliumnstudy_totalcredit.setText(String.valueOf(Double.parseDouble(getCourseTopicListBean.getGetcoursecredit()) + Double.parseDouble(getCourseTopicListBean.getGetexamcredit())));
        cliumnstudy_name.setText(getCourseTopicListBean.getChannelname());
        // Screen width less 20dp, handed to the expandable text view as the width it lays its
        // lines out in.
        int width = getWindowManager().getDefaultDisplay().getWidth() - dp2px(ColumnStudyActivity.this, 20);
        cliumnstudy_content.initWidth(width);
        cliumnstudy_content.setMaxLines(3);
        cliumnstudy_content.setHasAnimation(true);
        cliumnstudy_content.setCloseInNewLine(true);
        cliumnstudy_content.setOpenSuffixColor(getResources().getColor(R.color.colorPrimary));
        cliumnstudy_content.setCloseSuffixColor(getResources().getColor(R.color.colorPrimary));
        // The leading spaces indent the first line of the intro.
        cliumnstudy_content.setOriginalText("     " + getCourseTopicListBean.getIntro());
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        initListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and rounds half away from zero: 20dp at density 3 gives
        // 60.5, truncated to 60; negative values are mirrored, so -1.5dp at density 2 gives -3.
        return ((dpValue < 0) ? -(int) (-dpValue * scale + 0.5f) : (int) (dpValue * scale + 0.5f));
    }

    private void initData() {

    }

    private void initListener() {

    }


    /**
     * Posts one page request with a fixed page size of 10 and an empty keyword; the reply replaces
     * the list on page 1 and is appended on later pages.
     */
    public void getCourseInfoList(String channel_id, int pageIndex) {
        HashMap<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("Channel_id", channel_id);
        params.put("UserID", User.getInstance().getUsername());
        params.put("Page", pageIndex + "");
        params.put("PageCount", "10");
        params.put("Keyword", "");
        params.put("Portal", "1");
        OkHttpUtil okHttpUtil = OkHttpUtil.Builder().build(this);
        // Copied so the callback knows which page it answers even if currentPage moves while the
        // request is in flight.
        final int requestPage = pageIndex;
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.study-portal.example/ipad/default.aspx?method=getCourseInfoList").addHeads(heads).addParams(params).build();
        okHttpUtil.doPostAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                /**关闭刷新动画***/
                mAdapter.setEmptyView(emptyView);
                // The requested page tells which animation is running: page 1 means a refresh, any
                // later page means a load-more.
                if (requestPage == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    // Rolls back only when no newer request has moved currentPage: if page 3 fails
                    // while currentPage is still 3, it drops to 2 and the next load-more asks for
                    // page 3 again.
                    if (currentPage == requestPage) {
                        currentPage--;
                    }
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject object = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                JSONArray jsonArray = object.getJSONArray("CourseInfoList");
                // Kept as text and compared as text with the number of loaded rows below.
                String totalCount = object.getString("totalCount");
                List<CourseBean> courseBeans = JsonUitl.stringToList(jsonArray.toString(), CourseBean.class);
                // When parsing yields null, neither the list nor the refresh or load animation is
                // changed.
                if (courseBeans != null) {
                    if (requestPage == 1) {
                        // An empty first page clears the list and shows the empty view.
                        mAdapter.setNewData(courseBeans);
                        if (courseBeans.size() == 0) {
                            mAdapter.setEmptyView(emptyView);
                        }
                        refreshLayout.finishRefresh();
                    } else if (totalCount.equals((mAdapter.getData().size() + courseBeans.size()) + "")) {
                        mAdapter.addData(courseBeans);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mAdapter.addData(courseBeans);
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Shows the empty image instead of the list when dataSize is 0, and the list otherwise.
     */
    public void setEmptyNoData(RecyclerView listView, ImageView emptyImage, int dataSize) {
        if (0 == dataSize) {
            listView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Raised before the request; the failure branch lowers it again if the load fails.
        currentPage++;
        getCourseInfoList(getCourseTopicListBean.getChannelid() + "", currentPage);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull to refresh always goes back to the first page.
        currentPage = 1;
        getCourseInfoList(getCourseTopicListBean.getChannelid() + "", currentPage);
    }
}
