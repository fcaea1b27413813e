/*
 * Shows a paged course list in one of two segments, recommended (isType 0) and newest (isType 1),
 * fetched ten rows at a time by asynchronous POST requests. Both request methods share
 * currentPage, isType and the adapter. A response for page 1 goes to AddHeaderItem, while a
 * response for a later page goes to AddFooterItem. Requests start from onStart and pull-to-refresh
 * (both after a 500 ms delay), from a segment change, and from scrolling to the last item, which
 * raises currentPage first. Each response stops the refresh spinner and switches between the list
 * and the no-data image.
 */
package com.sytanix.yunnan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.CourseFragmentAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.present.PlayVideoPresenter;
import com.sytanix.yunnan.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself in MyApplication.activityList while alive, and implements the course-detail
 * callback with an empty body.
 */
public class IntelligenceMoreActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {

    RelativeLayout backRat;

    SegmentControlView segmentControlView;
    SwipeRefreshLayout courseSrlt;
    RecyclerView courseRv;
    ImageView noDataIv;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Starts at 1 and is set back to 1 by onStart, pull-to-refresh and segment changes; only the
     * load-more listener raises it and only a failed request lowers it.
     */
    private int currentPage = 1;//当前页
    CourseFragmentAdapter mCourseFragmentAdapter;
    /**
     * Set only by the segment listener, so the reload in onStart and any refresh or load-more keep
     * using the last chosen segment.
     */
    int isType = 0;//0为推荐课程 1为最新课程

    private PlayVideoPresenter playVideoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so the list holds this activity only between those two
        // callbacks.
        MyApplication.activityList.add(this);
        setContentView(R.layout.activity_intelligencemore);
        // initViews must run first, because initListener attaches listeners to the views it looks
        // up.
        initViews();
        initListener();
        playVideoPresenter = new PlayVideoPresenter(this, this, null);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);

        courseSrlt = (SwipeRefreshLayout) findViewById(R.id.courseSrlt);
        courseSrlt.setColorSchemeColors(Color.RED);
        courseRv = (RecyclerView) findViewById(R.id.courseRv);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        mCourseFragmentAdapter.setCoursePresenter(new CoursePresenter(null, this, null));
        courseRv.setAdapter(mCourseFragmentAdapter);
        // The adapter is given status 2 before any data arrives, the same value each successful
        // response sets; only the load-more listener sets 0.
        mCourseFragmentAdapter.changeMoreStatus(2);

    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntelligenceMoreActivity.this.finish();
            }
        });
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSegmentIndex) {
                // Starting from page 1 makes the new segment's first response go through
                // AddHeaderItem. Unlike onStart and refresh, this request is sent at once, with no
                // 500 ms delay.
                currentPage = 1;
                if (newSegmentIndex == 0) {//推荐课程
                    isType = 0;
                    getCourseRequest(currentPage, 10);

                } else {//最新课程
                    isType = 1;
                    getNewCourseRequest(currentPage, 10);
                }
            }
        });


        initPullRefresh();
        initLoadMoreListener();

    }

    @Override
    public void intBaseData() {
        // Assigns the header layout id to the inherited resid field.
        resid = R.id.headRl;
    }

    public void initPullRefresh() {
        courseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the reload runs there after 500
                // ms. The spinner stays visible until a response or failure clears it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        if (isType == 0) {
                            getCourseRequest(currentPage, 10);
                        } else {
                            getNewCourseRequest(currentPage, 10);
                        }

                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentPage = 1;
        // This runs every time the screen comes to the foreground and reloads page 1 of the
        // selected segment.
        loadDatas();

    }

    /**
     * Reads currentPage and isType when the delayed task runs, 500 ms later, not when it is
     * posted; onStart sets the page to 1 just before.
     */
    public void loadDatas() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isType == 0) {
                    getCourseRequest(currentPage, 10);
                } else {
                    getNewCourseRequest(currentPage, 10);
                }
            }
        }, 500);

    }

    /***
     * 获取最新课程
     */
    public void getNewCourseRequest(final int Page, int Rows) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // Orders the list by Id descending; the recommended request sends no sort fields.
        params.put("Sort", "Id");
        params.put("Order", "desc");
        // Numbers are sent as strings, e.g. page "3" and Rows "10".
        params.put("page", Page + "");
        params.put("Rows", Rows + "");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=getCourseInfoList").addHeads(heads)//添加头部信息
                        .addParams(params)//添加参数信息
                        .build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped before parsing, so it also stops when the JSON
                        // cannot be parsed and onSuccess throws.
                        courseSrlt.setRefreshing(false);
                        String result = (String) info.getRetDetail();
                        JSONObject json = new JSONObject(result);
                        // A Type of "401" in the response shows the login-out dialog and leaves
                        // the list and its visibility as they were.
                        if ("401".equals(json.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(IntelligenceMoreActivity.this);
                        } else {
                            // Expects the rows in the List array inside the Data object, and
                            // converts them into CourseBean items.
                            List<CourseBean> courseBeanList = JsonUitl.stringToList(json.getJSONObject("Data").getJSONArray("List").toString(), CourseBean.class);
                            // This checks the Page argument of the request, so a refresh or segment
                            // change in the meantime does not decide whether rows go through
                            // AddHeaderItem or AddFooterItem.
                            if (Page == 1) {
                                courseSrlt.setRefreshing(false);
                                mCourseFragmentAdapter.AddHeaderItem(courseBeanList);
                            } else {
                                mCourseFragmentAdapter.AddFooterItem(courseBeanList);
                                if (courseBeanList.size() == 0) {
                                    mCourseFragmentAdapter.changeMoreStatus(2);
                                    showToast("数据已加载完毕");
                                }
                            }
                            mCourseFragmentAdapter.changeMoreStatus(2);
                            // Passes the item count minus one, so an adapter holding exactly one
                            // item counts as empty and the image replaces the list.
                            setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Takes back the page only if no reset happened meanwhile. For example,
                        // load-more raises the page to 3 and the request fails: currentPage goes
                        // back to 2, and the next scroll asks for 3 again. If a refresh set it to
                        // 1 in between, 3 differs from 1 and nothing changes. A failed page 1 is
                        // never lowered.
                        if (Page > 1 && Page == currentPage) {
                            currentPage--;
                        }
                        if (courseSrlt.isRefreshing()) {
                            courseSrlt.setRefreshing(false);
                        }
                        courseSrlt.setRefreshing(false);
                        showToast((String) info.getRetDetail());
                        // Visibility is worked out from the rows the adapter already holds, so
                        // rows loaded earlier stay on screen after a failed page.
                        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }
                });
    }

    /***
     * 推荐课程请求网络
     */
    public void getCourseRequest(final int Page, int Rows) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // Sends only paging fields. The response handling below matches the newest-course request
        // line for line, so any change to one should be mirrored in the other.
        params.put("page", Page + "");
        params.put("Rows", Rows + "");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=RecommendCourse?").addHeads(heads)//添加头部信息
                        .addParams(params)//添加参数信息
                        .build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        courseSrlt.setRefreshing(false);
                        String result = (String) info.getRetDetail();
                        JSONObject json = new JSONObject(result);
                        if ("401".equals(json.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(IntelligenceMoreActivity.this);
                        } else {
                            List<CourseBean> courseBeanList = JsonUitl.stringToList(json.getJSONObject("Data").getJSONArray("List").toString(), CourseBean.class);
                            // This checks the Page argument of the request, so a refresh or segment
                            // change in the meantime does not decide whether rows go through
                            // AddHeaderItem or AddFooterItem.
                            if (Page == 1) {
                                courseSrlt.setRefreshing(false);
                                mCourseFragmentAdapter.AddHeaderItem(courseBeanList);
                            } else {
                                mCourseFragmentAdapter.AddFooterItem(courseBeanList);
                                if (courseBeanList.size() == 0) {
                                    mCourseFragmentAdapter.changeMoreStatus(2);
                                    showToast("数据已加载完毕");
                                }
                            }
                            mCourseFragmentAdapter.changeMoreStatus(2);
                            setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Same rollback rule as for the newest courses: only a later page that is
                        // still the current page is taken back.
                        if (Page > 1 && Page == currentPage) {
                            currentPage--;
                        }
                        if (courseSrlt.isRefreshing()) {
                            courseSrlt.setRefreshing(false);
                        }
                        courseSrlt.setRefreshing(false);
                        showToast((String) info.getRetDetail());
                        setEmptyNoData(courseRv, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }
                });
    }


    @Override
    public void onCourseDetail(CourseBean course) {
    }

    /***
     * //设置触底监听
     */
    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept up to date by onScrolled and read when scrolling stops, so it holds the last
            // position seen during the scroll.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped with the final item visible, e.g. 11 items
                // and position 10 shown. It is skipped while a pull refresh is running, so a page
                // 2 request does not race a page 1 reload.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount() && !courseSrlt.isRefreshing()) {
                    // Status 0 is set while the request is in flight; both the newest and
                    // recommended success paths set it back to 2.
                    mCourseFragmentAdapter.changeMoreStatus(0);
                    // The page number goes up before the request is sent, and a failed request
                    // takes it back.
                    currentPage++;
                    if (isType == 0) {
                        getCourseRequest(currentPage, 10);
                    } else {
                        getNewCourseRequest(currentPage, 10);
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast holds because initViews gives this RecyclerView a LinearLayoutManager.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 没有数据时，设置显示默认布局
     *
     * @param NODataIv     默认显示布局
     * @param count        返回的数据
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView NODataIv, int count) {
        // Only a count of exactly 0 shows the image; any other value, including a negative one,
        // shows the list.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            NODataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            NODataIv.setVisibility(View.GONE);
        }

    }
}
